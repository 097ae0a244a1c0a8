/*
 * Samples device and process state into fields that package getters read: CPU usage from /proc,
 * process PSS, available RAM, free storage, battery, GPS, Bluetooth, auto-rotate lock and
 * orientation. The constructor registers a battery receiver and, with fine-location permission, a
 * LocationObserver, and those callbacks write batteryLevel and gpsEnabled directly. refresh()
 * re-samples everything at most once per UPDATE_INTERVAL_MS. CPU percentages come from the
 * difference between two readings, so the first reading only stores a baseline.
 * unregisterReceivers() releases both registrations.
 */
package com.welvilio.sdk.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;

import com.welvilio.sdk.core.AgentCore;
import com.welvilio.sdk.core.SdkConfigHolder;
import com.welvilio.sdk.logging.Logger;
import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.runtime.AgentUtils;
import com.welvilio.sdk.runtime.AppContextProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public final class DeviceStateMonitor
{
    private static final String          CHARSET_NAME                               = "utf-8";
    /**
     * Codes returned by getOrientation. A Configuration orientation that is neither landscape nor
     * portrait keeps the previous code.
     */
    private static final byte            PORTRAIT                                   = 1;
    private static final byte            LANDSCAPE                                  = 2;
    
    /**
     * 最小更新间隔
     */
    private static final int             UPDATE_INTERVAL_MS                         = 5000;
    
    /**
     * app CPU使用百分比
     */
    private int                          appCpuPercent                              = -1;
    /**
     * Process PSS in MB. It is -1 until a sample succeeds, and 0 if the system returns no entry
     * for this pid.
     */
    private int                          processMemoryMb                            = -1;
    /**
     * Reused across updateAvailMemory calls, because getMemoryInfo fills it in place.
     */
    private ActivityManager.MemoryInfo   memoryInfo;
    /**
     * Package-private so BatteryReceiver can write it. It is -1 until BatteryReceiver or
     * getBatteryLevel stores a value.
     */
    int                batteryLevel                               = -1;
    /**
     * Free storage in MB at AgentUtils.getStoragePath(). It stays -1 while that path is null.
     */
    private int                          freeDiskMb                                 = -1;
    private long                         elapsedTime;
    private int                          availMemoryMb                              = -1;
    /**
     * Package-private because LocationObserver reads it. ensureLocationManager creates it lazily.
     */
    LocationManager                      locationManager;
    private boolean                      bluetoothEnabled                           = false;
    /**
     * Written both by updateGpsState on refresh and by LocationObserver whenever the location
     * setting changes.
     */
    boolean                      gpsEnabled                                 = false;
    private boolean                      rotationLocked                             = false;
    private byte                         orientation                                = PORTRAIT;
    
    /**
     * 总CPU使用百分比
     */
    private int                          totalCpuPercent                            = -1;
    
    /**
     * Baselines for the CPU deltas, in clock ticks from /proc. Total and proc both being zero
     * means no baseline has been taken yet.
     */
    private long                         lastCpuTotal                               = 0;
    private long                         lastCpuProc                                = 0;
    private long                         lastCpuIdle                                = 0;
    
    /**
     * 广播注册标识
     */
    private volatile boolean             receiverRegistered                         = false;
    /**
     * Time of the last completed refresh, from SdkConfigHolder.currentTime(). The value 0 lets the
     * first refresh run as long as that clock is past UPDATE_INTERVAL_MS.
     */
    private long                         lastUpdateTime                             = 0;
    /**
     * Set only after registerContentObserver succeeds, so unregisterReceivers skips the observer
     * otherwise.
     */
    private volatile boolean             observerRegistered                         = false;
    /**
     * Kept so unregisterReceivers can pass the same instance that was registered.
     */
    private BroadcastReceiver            batteryReceiver;
    /**
     * Shared by updateRotationState and the observer register and unregister methods, and fetched
     * lazily by whichever runs first.
     */
    private ContentResolver              contentResolver;
    /**
     * Fetched lazily by whichever of updateProcessMemory and updateAvailMemory runs first.
     */
    private ActivityManager              activityManager;
    private ContentObserver              locationObserver;
    private Context                      context;
    private Logger                       logger                                     = LoggerFactory.getLogger();
    /**
     * Cleared when /proc/stat is unreadable or reading it throws. After that, readCpuStat returns
     * null for the life of this object and the CPU values stop updating.
     */
    private boolean procStatReadable                            = true;
    /**
     * Used by updateCpuByTop to pull a number out of a top output line. The first pattern needs a
     * trailing percent sign and the second does not.
     */
    private Pattern                      percentPattern;
    private Pattern                      numberPattern;
    
    public DeviceStateMonitor()
    {
        percentPattern = Pattern.compile("[0-9]\\d*.\\d*%|0\\.\\d*[0-9]\\d*%|[0-9]\\d*%");
        numberPattern = Pattern.compile("[0-9]\\d*.\\d*\\s|0\\.\\d*[0-9]\\d*|[0-9]\\d*");
        
        // The battery receiver is registered before the first sample.
        context = AppContextProvider.getContext();
        registerBatteryReceiver();
        // This also checks receiverRegistered, which the previous call has already set, so the
        // battery receiver is not registered twice.
        registerLocationObserverIfPermitted();
        // Because lastUpdateTime is 0, refresh() runs fully here, and its updateCpuUsage() only
        // takes the CPU baseline. The extra updateCpuUsage() right after computes a first delta
        // over the short gap; if no ticks accrued, appCpuPercent stays -1.
        refresh();
        updateCpuUsage();
    }
    
    final void refresh()
    {
        try
        {
            long now = SdkConfigHolder.currentTime();
            // With lastUpdateTime at 10000, a call at 14000 does nothing and a call at 15001
            // re-samples. A gap of exactly 5000 ms is also skipped.
            if (now - lastUpdateTime > UPDATE_INTERVAL_MS)
            {
                updateCpuUsage();
                
                //gps
                updateGpsState();
                
                //bluetooth
                updateBluetoothState();
                
                //屏幕是否“选择锁定” 横/竖屏切换
                updateRotationState();
                
                //进程内存
                updateProcessMemory();
                
                //可用内存
                updateAvailMemory();
                
                //方向
                updateOrientationAndDisk();
                
                //获取启动时长
                getElapsedTime();
                
                // Stamped only after every step returns. If a step throws, the catch skips this
                // line, so the next call samples again instead of waiting out the interval.
                lastUpdateTime = now;
            }
        }
        catch (Throwable e)
        {
            logger.error("DeviceStateInfo update Exception ", e);
        }
    }
    
    /**
     * Needs ACCESS_FINE_LOCATION. Without it, gpsEnabled keeps its last value and an info line is
     * logged on every refresh.
     */
    private void updateGpsState()
    {
        if (AgentUtils.hasPermission(AppContextProvider.getContext(), Manifest.permission.ACCESS_FINE_LOCATION))
        {
            // This also creates the LocationObserver, but only the register methods attach it to
            // the content resolver.
            ensureLocationManager();
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        else
        {
            logger.info("gps permission Manifest.permission.ACCESS_FINE_LOCATION is no !");
        }
    }
    
    private void updateBluetoothState()
    {
        // Without the BLUETOOTH permission, or when the device has no adapter, bluetoothEnabled
        // keeps its last value, which starts as false.
        if (AgentUtils.hasPermission(context, Manifest.permission.BLUETOOTH))
        {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null)
            {
                logger.warn("BluetoothAdapter is null while getting Bluetooth switch");
                return;
            }
            bluetoothEnabled = mBluetoothAdapter.isEnabled();
        }
    }
    
    /**
     * Asks the time tracker for the elapsed time on each call, caches it in elapsedTime and
     * returns it. refresh calls it only for that caching.
     */
    public final long getElapsedTime()
    {
        elapsedTime = AgentCore.getInstance().getTimeTracker().getElapsedTime();
        return elapsedTime;
    }
    
    private void updateRotationState()
    {
        ContentResolver cr = null;
        try
        {
            if (contentResolver == null)
            {
                contentResolver = AppContextProvider.getContext().getContentResolver();
            }
            cr = contentResolver;
            if (cr != null)
            {
                // ACCELEROMETER_ROTATION is 0 when auto-rotate is off, so 0 is recorded as locked.
                // If the setting is missing, getInt throws and the empty catch keeps the previous
                // value.
                rotationLocked = (Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION) == 0);
            }
        }
        catch (Throwable e)
        {
        }
    }
    
    private void updateProcessMemory()
    {
        try
        {
            int myPid = android.os.Process.myPid();
            int[] memoryPid = new int[] { myPid };
            int memory = 0;
            
            if (activityManager == null)
            {
                activityManager = (ActivityManager) AppContextProvider.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            }
            if (activityManager != null)
            {
                Debug.MemoryInfo[] mem = activityManager.getProcessMemoryInfo(memoryPid);
                if (mem != null && mem.length > 0)
                {
                    // getTotalPss() is in kilobytes, so 51200 becomes 50 MB below; integer
                    // division drops the remainder.
                    memory = mem[0].getTotalPss();
                }
                
                // When no entry comes back, memory is still 0, so processMemoryMb becomes 0 rather
                // than staying -1.
                if (memory >= 0)
                {
                    processMemoryMb = (memory / 1024);
                }
            }
        }
        catch (Throwable e)
        {
        }
    }
    
    private void updateAvailMemory()
    {
        try
        {
            if (activityManager == null)
            {
                activityManager = (ActivityManager) AppContextProvider.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            }
            if (activityManager != null)
            {
                if (memoryInfo == null)
                {
                    memoryInfo = new ActivityManager.MemoryInfo();
                }
                activityManager.getMemoryInfo(memoryInfo);
                // availMem is in bytes and the cast truncates, so 1610612736 bytes gives 1536 MB.
                availMemoryMb = (int) (memoryInfo.availMem / 1024d / 1024d);
            }
        }
        catch (Throwable e)
        {
        }
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateCpuUsage()
    {
        // Cleared first, so a call that cannot compute a fresh delta reports -1 instead of the
        // previous value. totalCpuPercent is not cleared and keeps its last value.
        appCpuPercent = -1;
        long[] totalProc = readCpuStat();
        // readCpuStat returns null when /proc/stat is unusable and {-1, 0} when its first line is
        // too short. Both cases skip the update.
        if (totalProc != null && totalProc.length > 0 && totalProc[0] != -1)
        {
            //不存在上一次的CPU数据, 先设置到last, 再过几秒来取本次数据
            if (lastCpuTotal == 0 && lastCpuProc == 0)
            {
                long endTotal = totalProc[0];
                long endProc = readProcessCpuTime();
                if (endTotal >= 0 && endProc >= 0)
                {
                    lastCpuTotal = totalProc[0];
                    lastCpuProc = readProcessCpuTime();
                    lastCpuIdle = totalProc[1];
                }
            }
            else
            {
                long total = totalProc[0];
                long proc = readProcessCpuTime();
                long idle = totalProc[1];
                
                if (total != -1 && proc != -1)
                {
                    // If either counter has not advanced, the baseline is kept, so the next delta
                    // covers a longer window and appCpuPercent stays -1 for this call.
                    if (proc > lastCpuProc && total > lastCpuTotal)
                    {
                        // Take a baseline of total 10000, proc 200 and idle 7000, and a reading of
                        // total 10400, proc 220 and idle 7300. That gives app ceil(20*100/400)=5
                        // and total ceil((400-300)*100/400)=25. Both results are clamped to
                        // 0..100.
                        appCpuPercent = (int) Math.ceil((proc - lastCpuProc) * 100f / (total - lastCpuTotal));
                        if (appCpuPercent < 0 )
                            appCpuPercent = 0;
                        if (appCpuPercent > 100)
                            appCpuPercent = 100;
                        // 总CPU占有率(整机)
                        totalCpuPercent = (int) Math.ceil(((total - lastCpuTotal) - (idle - lastCpuIdle)) * 100f / (total - lastCpuTotal));
                        if (totalCpuPercent < 0 )
                            totalCpuPercent = 0;
                        if (totalCpuPercent > 100)
                            totalCpuPercent = 100;
                        // The new readings become the baseline only after a sample has been
                        // computed.
                        lastCpuTotal = total;
                        lastCpuProc = proc;
                        lastCpuIdle = idle;
                    }
                }
                else
                {
                    logger.warn("get total cpu time error");
                }
            }
        }
    }
    
    private void updateOrientationAndDisk()
    {
        int rotation = AppContextProvider.getContext().getResources().getConfiguration().orientation;
        if (rotation == Configuration.ORIENTATION_LANDSCAPE)
        {
            orientation = LANDSCAPE;
        }
        else if (rotation == Configuration.ORIENTATION_PORTRAIT)
        {
            orientation = PORTRAIT;
        }
        
        // freeDiskMb is left unchanged when the storage path is null. Otherwise the bytes from
        // getFreeSpace are truncated to MB, so 5368709120 gives 5120; a path that names no
        // partition gives 0.
        String realPath = AgentUtils.getStoragePath();
        String thePath = null;
        if (realPath != null)
        {
            thePath = realPath;
            try
            {
                File path = new File(thePath);
                freeDiskMb = (int) (path.getFreeSpace() / 1024d / 1024d);
            }
            catch (Throwable e)
            {
            }
        }
    }
    
    /**
     * Lazily fetches the LocationManager and creates the LocationObserver once. The observer is
     * created only when the manager exists, so its onChange can read locationManager. No Handler
     * is given to the observer.
     */
    private void ensureLocationManager()
    {
        if (locationManager == null)
        {
            locationManager = (LocationManager) AppContextProvider.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
        if (locationManager == null)
        {
            return;
        }
        if (locationObserver == null)
        {
            locationObserver = new LocationObserver(this, null);
        }
    }
    
    /**
     * Uses the same two-reading calculation as updateCpuUsage, except that appCpuPercent is not
     * cleared first. A call with no fresh delta therefore keeps reporting the previous
     * percentages.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void refreshCpuUsage()
    {
        long[] totalProc = readCpuStat();
        if (totalProc == null || totalProc.length <= 0 || totalProc[0] == -1)
        {
            return;
        }
        
        //不存在上一次的CPU数据, 先设置到last, 再过几秒来取本次数据
        if (lastCpuTotal == 0 && lastCpuProc == 0)
        {
            long endTotal = totalProc[0];
            long endProc = readProcessCpuTime();
            if (endTotal >= 0 && endProc >= 0)
            {
                lastCpuTotal = totalProc[0];
                lastCpuProc = readProcessCpuTime();
                lastCpuIdle = totalProc[1];
            }
        }
        else
        {
            long total = totalProc[0];
            long proc = readProcessCpuTime();
            long idle = totalProc[1];
            
            if (total != -1 && proc != -1)
            {
                if (proc > lastCpuProc && total > lastCpuTotal)
                {
                    appCpuPercent = (int) Math.ceil((proc - lastCpuProc) * 100f / (total - lastCpuTotal));
                    if (appCpuPercent < 0)
                        appCpuPercent = 0;
                    if (appCpuPercent > 100)
                        appCpuPercent = 100;
                    // 总CPU占有率(整机)
                    totalCpuPercent = (int) Math.ceil(((total - lastCpuTotal) - (idle - lastCpuIdle)) * 100f / (total - lastCpuTotal));
                    if (totalCpuPercent < 0)
                        totalCpuPercent = 0;
                    if (totalCpuPercent > 100)
                        totalCpuPercent = 100;
                    lastCpuTotal = total;
                    lastCpuProc = proc;
                    lastCpuIdle = idle;
                }
            }
            else
            {
                logger.warn("get total cpu time error");
            }
        }
    }
    
    
    /**
     * Reads CPU usage from the top command instead of /proc. It scans the output for the first
     * line containing this pid's digits, splits it at the process-state letter, and stores the
     * first number found, truncated to an int, in appCpuPercent.
     */
    private void updateCpuByTop()
    {
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        String str = null;
        String result = null;
        String[] cpu = null;
        try
        {
            
            String command = "top -n 1";
            Process process = Runtime.getRuntime().exec(command);
            is = process.getInputStream();
            isr = new InputStreamReader(is, "utf-8");
            br = new BufferedReader(isr, 120);
            
            int myPid = android.os.Process.myPid();
            while ((str = br.readLine()) != null)
            {
                if (str.contains(String.valueOf(myPid)))
                {
                    // R is checked before S, so cpu[0] is the text before the first R in the line,
                    // or before the first S if there is no R.
                    if (str.contains("R"))
                    {
                        cpu = str.split("R");
                    }
                    else if (str.contains("S"))
                    {
                        cpu = str.split("S");
                    }
                    if (cpu != null && cpu.length >= 2)
                    {
                        String replaceStr = cpu[0].trim();
                        String replaceStre = cpu[1].trim();
                        // If the text before the state letter contains a percent sign, the number
                        // comes from there. Otherwise the first number after the letter is used.
                        if (replaceStr.contains("%"))
                        {
                            Matcher matcher = percentPattern.matcher(replaceStr);
                            while (matcher.find())
                            {
                                result = matcher.group().trim().replace("%", "");
                                break;
                            }
                        }
                        else
                        {
                            Matcher matcher = numberPattern.matcher(replaceStre);
                            while (matcher.find())
                            {
                                result = matcher.group().trim();
                                break;
                            }
                        }
                        // Only a numeric result ends the scan; otherwise later matching lines are
                        // tried.
                        if (!AgentUtils.isEmpty(result) && AgentUtils.isNumeric(result))
                        {
                            appCpuPercent = (int) Float.parseFloat(result);
                            break;
                        }
                    }
                }
            }
        }
        catch (Throwable e)
        {
            logger.error("getCpuState is error use exec top type", e);
        }
        finally
        {
            AgentUtils.closeQuietly(br, isr, is);
        }
    }
    
    /**
     * 读取CPU使用状态
     *
     * @return {总, idle}
     */
    private long[] readCpuStat()
    {
        // Once marked unreadable, the file is not touched again.
        if (!procStatReadable)
        {
            return null;
        }
        
        // total stays -1 when the first line has fewer than nine space-separated items, and
        // callers treat that as a failed read.
        long total = -1;
        long idle = 0;
        BufferedReader brStat = null;
        try
        {
            //检查存在及权限
            if (!new File("/proc/stat").canRead())
            {
                procStatReadable = false;
                return null;
            }
            brStat = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat"), CHARSET_NAME), 100);
            
            String[] items = null;
            String cmdLine = null;
            try
            {
                cmdLine = brStat.readLine();
                if (cmdLine != null && cmdLine.length() > 0)
                {
                    // Splitting on a single space leaves an empty item after "cpu", which is
                    // followed by two spaces. So items[2] to items[8] are user, nice, system,
                    // idle, iowait, irq and softirq. For "cpu  100 5 50 800 10 2 3", idle is 800
                    // and total is 970.
                    items = cmdLine.split(" ");
                    if (items != null && items.length > 8)
                    {
                        idle = Long.parseLong(items[5]);
                        total = Long.parseLong(items[2]) + Long.parseLong(items[3]) + Long.parseLong(items[4]) + idle + Long.parseLong(items[6]) + Long.parseLong(items[7]) + Long.parseLong(items[8]);
                    }
                }
            }
            catch (IOException e)
            {
                procStatReadable = false;
            }
        }
        catch (IOException e)
        {
            procStatReadable = false;
        }
        finally
        {
            AgentUtils.closeQuietly(brStat);
        }
        // Returned even after a read failure, in which case it carries total -1.
        return new long[] { total, idle };
    }
    
    /**
     * 读取当前进程的CPU时间
     */
    @SuppressLint("NewApi")
    private static long readProcessCpuTime()
    {
        BufferedReader brStatProc = null;
        long proc = -1;
        try
        {
            // Reads /proc/<pid>/stat. After splitting on spaces, items[13] to items[16] are utime,
            // stime, cutime and cstime in clock ticks, provided the process name field holds no
            // spaces. The result is -1 when the line is too short or the file cannot be read.
            int myPid = android.os.Process.myPid();
            brStatProc = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + myPid + "/stat"), CHARSET_NAME), 100);
            
            String cmdLine = null;
            String[] items = null;
            cmdLine = brStatProc.readLine();
            if (cmdLine != null && cmdLine.length() > 0)
            {
                items = cmdLine.split(" ");
                if (items != null && items.length > 16)
                {
                    // 用户态与内核态CPU时间之和
                    proc = Long.parseLong(items[13]) + Long.parseLong(items[14]) + Long.parseLong(items[15]) + Long.parseLong(items[16]);
                }
            }
        }
        catch (IOException e)
        {
            return -1;
        }
        finally
        {
            AgentUtils.closeQuietly(brStatProc);
        }
        return proc;
    }
    
    private void registerLocationObserverIfPermitted()
    {
        // Battery receiver registration is repeated here under the same flag, so calling this
        // after registerBatteryReceiver does not register twice.
        if (!receiverRegistered)
        {
            batteryReceiver = new BatteryReceiver(this);
            context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            receiverRegistered = true;
        }
        
        // The observer watches LOCATION_PROVIDERS_ALLOWED, excluding descendants, and requires
        // ACCESS_FINE_LOCATION. Any failure is swallowed and leaves observerRegistered false.
        if (AgentUtils.hasPermission(AppContextProvider.getContext(), Manifest.permission.ACCESS_FINE_LOCATION))
        {
            try
            {
                if (contentResolver == null)
                {
                    contentResolver = AppContextProvider.getContext().getContentResolver();
                }
                ensureLocationManager();
                if (contentResolver != null && locationObserver != null)
                {
                    final Uri uri = Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                    contentResolver.registerContentObserver(uri, false, locationObserver);
                    observerRegistered = true;
                }
            }
            catch (Throwable e)
            {
            
            }
        }
    }
    
    private void registerBatteryReceiver()
    {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so BatteryReceiver also gets the current
        // level soon after registration.
        if (!receiverRegistered)
        {
            batteryReceiver = new BatteryReceiver(this);
            context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            receiverRegistered = true;
        }
    }
    
    private void registerLocationObserver()
    {
        // Registers the same location-settings observer without the permission check made in
        // registerLocationObserverIfPermitted. A failure leaves observerRegistered false.
        try
        {
            if (contentResolver == null)
            {
                contentResolver = AppContextProvider.getContext().getContentResolver();
            }
            ensureLocationManager();
            if (contentResolver != null && locationObserver != null)
            {
                final Uri uri = Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                contentResolver.registerContentObserver(uri, false, locationObserver);
                observerRegistered = true;
            }
        }
        catch (Throwable e)
        {
        
        }
    }
    
    final void unregisterReceivers()
    {
        try
        {
            // Each flag is cleared only after its own unregister succeeds. If the battery
            // unregister throws, the catch also skips the observer, and both stay flagged as
            // registered.
            if (context != null && batteryReceiver != null && receiverRegistered)
            {
                context.unregisterReceiver(batteryReceiver);
                receiverRegistered = false;
            }
            if (context != null && contentResolver != null && locationObserver != null && observerRegistered)
            {
                contentResolver.unregisterContentObserver(locationObserver);
                observerRegistered = false;
            }
        }
        catch (Throwable e)
        {
            logger.warn("DeviceStateInfo e=" + e.getMessage());
        }
    }
    
    final int getProcessMemoryMb()
    {
        return processMemoryMb;
    }
    
    /**
     * Returns -1 when the latest updateCpuUsage call could not compute a delta.
     */
    final int getAppCpuPercent()
    {
        return appCpuPercent;
    }
    
    final int getAvailMemoryMb()
    {
        return availMemoryMb;
    }
    
    /***
     * 整机CPU占用率
     * */
    final int getTotalCpuPercent()
    {
        return totalCpuPercent;
    }
    
    final int getFreeDiskMb()
    {
        return freeDiskMb;
    }
    
    final int getBatteryLevel()
    {
        try
        {
            // A cached level of 0 is treated as missing, just like -1.
            if (batteryLevel > 0)
            {
                return batteryLevel;
            }
            // On API 21 and later, the level is queried directly. A non-zero result is cached, so
            // the next call returns it without a query; otherwise, or on any error, -1 is
            // returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                BatteryManager manager = (BatteryManager) AppContextProvider.getContext().getSystemService(Context.BATTERY_SERVICE);
                int powerValue = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                if (powerValue != 0)
                {
                    batteryLevel = powerValue;
                    return batteryLevel;
                }
            }
        }
        catch (Throwable e)
        {
        
        }
        return -1;
    }
    
    /**
     * Returns PORTRAIT (1) or LANDSCAPE (2); it is PORTRAIT until a refresh sees a landscape
     * configuration.
     */
    public final byte getOrientation()
    {
        return orientation;
    }
    
    public final boolean isGpsEnabled()
    {
        // This can be newer than the last refresh, because LocationObserver writes gpsEnabled when
        // the setting changes.
        return gpsEnabled;
    }
    
    public final boolean isBluetoothEnabled()
    {
        return bluetoothEnabled;
    }
    
    /**
     * True when auto-rotate was off at the last refresh.
     */
    public final boolean isRotationLocked()
    {
        return rotationLocked;
    }
}
