/*
 * Static helpers for string checks and EditText input filters, app package info, device and
 * network facts read from Build, system services and /proc, and a persistent device ID. Several
 * lookups fall back to "", 0, -1 or an empty list instead of throwing. getSDTotalSize and
 * getAvailMem have no such fallback. Methods that take a Context use it for system services,
 * preferences and the package manager.
 */
package com.minofen.appbasemodule.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.minofen.appbasemodule.securety.HashUtil;
import com.minofen.appbasemodule.webview.WiFiBean;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 常用工具：字符串、应用与设备信息、网络状态
 */
public class Utils {

    /**
     * Matches one character from the listed ASCII and full-width punctuation; escaped brackets,
     * backslash and quote are literal members, and the trailing hyphen is not a range. Letters,
     * digits, spaces and underscore never match.
     */
    private static final Pattern SPECIAL_CHARS =
            Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"-]");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 系统是否支持透明状态栏
     */
    public static boolean isSystemSupportNewStatusBar() {
        // KITKAT is API 19, the first level with translucent status bars.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Returns null when the package lookup fails; callers turn that into 0 or "".
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // versionName can itself be null when the manifest declares none.
        return info == null ? "" : info.versionName;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 小写十六进制 MD5
     */
    public static String getMD5(String s) {
        // Null input or a missing MD5 provider gives null, because GetHashCode catches every
        // exception.
        return HashUtil.GetHashCode(s, HashUtil.HashType.MD5.toString());
    }

    /**
     * 禁止输入空格
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        // Returns the typed text without spaces, or null to accept it unchanged; pasting "a b"
        // inserts "ab".
        addFilter(editText, (source, start, end, dest, dstart, dend) ->
                source.toString().contains(" ") ? source.toString().replace(" ", "") : null);
    }

    /**
     * 禁止输入特殊字符
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        addFilter(editText, (source, start, end, dest, dstart, dend) ->
                SPECIAL_CHARS.matcher(source).find() ? SPECIAL_CHARS.matcher(source).replaceAll("") : null);
    }

    /**
     * Appends to the existing filters, such as a length limit, instead of replacing them; calling
     * twice installs the filter twice.
     */
    private static void addFilter(EditText editText, InputFilter filter) {
        List<InputFilter> filters = new ArrayList<>(Arrays.asList(editText.getFilters()));
        filters.add(filter);
        editText.setFilters(filters.toArray(new InputFilter[0]));
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Networks that are still connecting or are disconnected count as no network.
        return info != null && info.isConnected() ? info : null;
    }

    /**
     * @return 当前网络的 ConnectivityManager 类型，无网络为 -1
     */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Returns a ConnectivityManager TYPE_ constant such as TYPE_WIFI or TYPE_MOBILE.
        return info == null ? -1 : info.getType();
    }

    /**
     * @return "WIFI"、移动网络制式（如 "LTE"），无网络为 ""
     */
    public static String getNetWorkName(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return "";
        }
        // Every type other than Wi-Fi, Ethernet included, is reported by its subtype name.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getSubtypeName();
    }

    /**
     * @return 已注册小区的信号强度（dBm），取不到为 ""
     */
    public static String getMobileDbm(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reading cell info needs location permission; without it, the SecurityException is
            // caught and "" is returned, and a null list also falls through to "".
            List<CellInfo> cells = tm == null ? null : tm.getAllCellInfo();
            if (cells != null) {
                for (CellInfo cell : cells) {
                    // Only registered cells count, and the first one of a listed type wins;
                    // registered cells of other types, such as NR or CDMA, are skipped.
                    if (!cell.isRegistered()) {
                        continue;
                    }
                    if (cell instanceof CellInfoLte) {
                        return String.valueOf(((CellInfoLte) cell).getCellSignalStrength().getDbm());
                    } else if (cell instanceof CellInfoWcdma) {
                        return String.valueOf(((CellInfoWcdma) cell).getCellSignalStrength().getDbm());
                    } else if (cell instanceof CellInfoGsm) {
                        return String.valueOf(((CellInfoGsm) cell).getCellSignalStrength().getDbm());
                    }
                }
            }
        } catch (SecurityException e) {
            // no location permission
        }
        return "";
    }

    public static String getBrandName() {
        return Build.BRAND;
    }

    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Returns the first non-loopback IPv4 address in interface order, which may
                    // belong to Wi-Fi, mobile data or a VPN; IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces
        }
        return "";
    }

    public static String getCpuName() {
        return Build.HARDWARE;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getSdkVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getCurrentDate() {
        // Creates a new formatter on each call because SimpleDateFormat is not thread-safe; the
        // device's default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    public static String getCurrentTimeDetail() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        // For apps targeting API 26 or later, the platform returns Build.UNKNOWN here.
        return Build.SERIAL;
    }

    /**
     * 设备标识：ANDROID_ID，取不到时为本机首次生成并保存的 UUID
     */
    public static String getDeviceInfo(Context context) {
        // ANDROID_ID is scoped per device and user and, from API 26, per app signing key.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        id = sp.getString("device_id", null);
        // The ID is generated once as 32 hex characters, with the dashes removed, and kept in the
        // private device_info preferences, so it survives restarts but not clearing app data.
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * @return 屏幕分辨率 "宽x高"
     */
    public static String getDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Uses the current display metrics in pixels, so the value follows orientation, for
        // example 1080x2340 in portrait.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * @return 存储总容量（MB）
     */
    public static long getSDTotalSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Integer division truncates: 5,000,000,000 bytes gives 4768 MB; an unreadable path
        // throws, since nothing is caught here.
        return stat.getTotalBytes() / (1024 * 1024);
    }

    /**
     * @return 内存总量（MB），读自 /proc/meminfo
     */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line = reader.readLine();
            if (line != null) {
                // Reads only the first line, "MemTotal: 3809012 kB"; stripping non-digits leaves
                // 3809012, and dividing by 1024 gives 3719 MB.
                return Long.parseLong(line.replaceAll("\\D+", "")) / 1024;
            }
        } catch (Exception e) {
            // not readable
        }
        // 0 means the file could not be read or its first line could not be parsed.
        return 0;
    }

    /**
     * @return 可用内存（MB）
     */
    public static long getAvailMem(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Reports the system-wide available RAM, truncated: 2,147,483,648 bytes gives 2048 MB.
        return info.availMem / (1024 * 1024);
    }

    public static List<WiFiBean> getWifiList(Context context) {
        List<WiFiBean> list = new ArrayList<>();
        try {
            // Takes the Wi-Fi service from the application context, so no Activity is held by it.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Reads the results of the last scan; this method starts no new scan.
            List<ScanResult> results = wm == null ? null : wm.getScanResults();
            if (results != null) {
                for (ScanResult result : results) {
                    WiFiBean bean = new WiFiBean();
                    bean.ssid = result.SSID;
                    bean.bssid = result.BSSID;
                    // level is the RSSI in dBm, for example -55.
                    bean.level = result.level;
                    list.add(bean);
                }
            }
        } catch (SecurityException e) {
            // no location permission
        }
        return list;
    }
}
