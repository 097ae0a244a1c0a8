/*
 * Plain field holder with no logic; Gson writes each field under the short key in its annotation,
 * for example mBatteryLevel as "b". Unlike the event payloads, it does not extend BaseEventInfo,
 * so it cannot be placed in EventBean.mEventInfo.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 设备状态采样：CPU、内存、电量、GPS、蓝牙、旋转锁定、方向、剩余磁盘与启动时长
 */
public class DeviceStateInfoBean {
    @SerializedName("t")
    public long mTime;
    @SerializedName("ac")
    public int mAppCpuPercent;
    @SerializedName("tc")
    public int mTotalCpuPercent;
    @SerializedName("pm")
    public int mProcessMemoryMb;
    @SerializedName("am")
    public int mAvailMemoryMb;
    @SerializedName("b")
    public int mBatteryLevel;
    @SerializedName("g")
    public boolean mGpsEnabled;
    @SerializedName("bt")
    public boolean mBluetoothEnabled;
    @SerializedName("rl")
    public boolean mRotationLocked;
    @SerializedName("o")
    public int mOrientation;
    @SerializedName("fd")
    public int mFreeDiskMb;
    @SerializedName("el")
    public long mElapsedTime;
}
