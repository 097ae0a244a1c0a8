/*
 * Carries one key/value pair of business data, which Gson serializes under the short keys k and v.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class CustomBusinessBean {
    @SerializedName("k")
    public String mkey;
    @SerializedName("v")
    public String mValue;

    @Override
    public String toString() {
        return "CustomBusinessBean{" +
                "mkey='" + mkey + '\'' +
                ", mValue=" + mValue +
                '}';
    }
}
