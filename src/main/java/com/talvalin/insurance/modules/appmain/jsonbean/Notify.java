/*
 * Holds a notification's id and content; the getters turn null fields into empty strings, so
 * callers need not check for null.
 */
package com.talvalin.insurance.modules.appmain.jsonbean;

import com.talvalin.insurance.modulebase.DataBaseItem;

public class Notify extends DataBaseItem {
    public String id;
    public String content;

    public String getId() {
        return id == null ? "" : id;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

}
