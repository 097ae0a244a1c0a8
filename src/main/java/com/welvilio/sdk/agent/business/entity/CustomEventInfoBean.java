/*
 * Holds a custom event's id, name and parameter string, which Gson writes under the single-letter
 * keys i, n and p.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class CustomEventInfoBean extends BaseEventInfo {
    @SerializedName("i")
    public String mId;

    @SerializedName("n")
    public String mName;

    @SerializedName("p")
    public String mParam;

    /**
     * The printed label reads CustomEventBean, not the class name.
     */
    @Override
    public String toString() {
        return "CustomEventBean{" +
                "mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                ", mParam='" + mParam + '\'' +
                '}';
    }
}
