/*
 * Data item with a channel code and a channel name; toString returns only the name, which may be
 * null.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean;

import com.talvalin.insurance.modulebase.DataBaseItem;

public class ChannelInfo extends DataBaseItem {

    public String channelCode;

    public String channelName;

    @Override
    public String toString() {
        return channelName;
    }
}
