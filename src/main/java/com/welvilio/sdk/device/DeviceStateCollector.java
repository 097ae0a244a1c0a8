/*
 * Module that owns a DeviceStateMonitor created on start and builds a DeviceStateInfoBean from it
 * on demand. sample refreshes the monitor and copies every reading into a new bean stamped with
 * the wall-clock time. stop releases the monitor's receivers.
 */
package com.welvilio.sdk.device;

import com.welvilio.sdk.agent.business.entity.DeviceStateInfoBean;
import com.welvilio.sdk.base.BaseModule;
import com.welvilio.sdk.core.AgentCore;
import com.welvilio.sdk.core.SdkConfigHolder;

/**
 * 设备状态模块：DeviceStateMonitor 取样（至多每 5 秒刷新一次），上报时给出当前状态
 */
public final class DeviceStateCollector extends BaseModule {
    private DeviceStateMonitor monitor;

    public DeviceStateCollector(AgentCore agentCore) {
        super(agentCore);
    }

    @Override
    public boolean start() {
        if (started) {
            logModuleState("DeviceStateCollector", ModuleState.ALREADY_STARTED);
            return false;
        }
        // Each start makes a new monitor. sample needs start to have run at least once, since
        // monitor is null until then.
        monitor = new DeviceStateMonitor();
        started = true;
        logModuleState("DeviceStateCollector", ModuleState.STARTED);
        return true;
    }

    @Override
    public boolean stop() {
        if (!started) {
            return false;
        }
        // The monitor object is kept after stop; only its receivers are released.
        monitor.unregisterReceivers();
        started = false;
        logModuleState("DeviceStateCollector", ModuleState.STOPPED);
        return true;
    }

    /** 当前的设备状态 */
    public DeviceStateInfoBean sample() {
        // Refreshed before the fields are read, so all fields of one bean come from the same
        // refresh.
        monitor.refresh();
        DeviceStateInfoBean bean = new DeviceStateInfoBean();
        bean.mTime = SdkConfigHolder.currentTime();
        bean.mAppCpuPercent = monitor.getAppCpuPercent();
        bean.mTotalCpuPercent = monitor.getTotalCpuPercent();
        bean.mProcessMemoryMb = monitor.getProcessMemoryMb();
        bean.mAvailMemoryMb = monitor.getAvailMemoryMb();
        bean.mBatteryLevel = monitor.getBatteryLevel();
        bean.mGpsEnabled = monitor.isGpsEnabled();
        bean.mBluetoothEnabled = monitor.isBluetoothEnabled();
        bean.mRotationLocked = monitor.isRotationLocked();
        bean.mOrientation = monitor.getOrientation();
        bean.mFreeDiskMb = monitor.getFreeDiskMb();
        bean.mElapsedTime = monitor.getElapsedTime();
        return bean;
    }
}
