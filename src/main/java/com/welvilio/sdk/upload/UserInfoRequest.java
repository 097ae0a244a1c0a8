/*
 * Plain data for a user-info request, with value equality based on userId and extraInfo only.
 */
package com.welvilio.sdk.upload;

import java.util.Objects;

public final class UserInfoRequest {
    public String appId;      // 应用标识
    public String deviceId;   // 设备标识
    public String userId;     // 用户标识
    public String extraInfo;  // 扩展信息

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserInfoRequest requestBean = (UserInfoRequest) o;
        // appId and deviceId are ignored, so requests differing only there compare equal; hashCode
        // uses the same two fields to stay consistent.
        return equalsObj(userId, requestBean.userId) &&
                equalsObj(extraInfo, requestBean.extraInfo);
    }

    private static boolean equalsObj(Object a, Object b) {
        // Null-safe: two nulls match, while null against non-null does not.
        return a == b || (a != null && a.equals(b));
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, extraInfo);
    }

    @Override
    public String toString() {
        return "UserInfoRequest{" + "appId='" + appId + '\'' + ", deviceId='" + deviceId + '\'' +
                ", userId='" + userId + '\'' + ", extraInfo='" + extraInfo + '\'' + '}';
    }
}
