/*
 * Static helpers used across the agent. They cover time-unit conversion, a foreground check
 * against the running process list, text and number tests, and quiet closing. They also give
 * permission and storage-path lookups, and pass stream draining and logcat capture to ThreadPools
 * and TimedThread.
 */
package com.welvilio.sdk.runtime;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.Closeable;
import java.io.InputStream;
import java.util.List;

public final class AgentUtils {

    private AgentUtils() {
    }

    /**
     * 微秒转毫秒（探针的方法时间以微秒计）
     */
    public static long toMillis(long timeUs) {
        // Integer division truncates, so 1999 µs gives 1 ms and -1500 µs gives -1 ms.
        return timeUs / 1000L;
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        // A missing ActivityManager or process list is treated as background.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (context.getPackageName().equals(process.processName)) {
                // Only IMPORTANCE_FOREGROUND counts as foreground, so a visible or
                // foreground-service importance still reports background.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // If no running process carries this package's name, that also counts as background.
        return true;
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * 在后台线程读完一个流（子进程的输出不读会阻塞）
     */
    public static void drainStream(InputStream in) {
        ThreadPools.execute(new StreamDrainer(in));
    }

    public static void closeQuietly(Closeable... closeables) {
        // Null entries are skipped and any Throwable from close is swallowed, so the remaining
        // closeables are still closed.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /** 应用是否已获授权限 */
    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** 数据分区的路径（剩余磁盘按它计） */
    public static String getStoragePath() {
        return Environment.getDataDirectory().getPath();
    }

    /** 是否为非负数字（可带小数） */
    public static boolean isNumeric(String text) {
        // The pattern must match the whole string: "12" and "3.5" pass, while "-1", ".5", "1." and
        // "" fail.
        return text != null && text.matches("\\d+(\\.\\d+)?");
    }

    /** 当前 logcat 日志（随后清空），最多等待 timeoutMillis */
    public static String dumpLogcat(int timeoutMillis) {
        TimedThread thread = new TimedThread(timeoutMillis, new LogcatCollector());
        thread.startAndWait();
        Object log = thread.getResult();
        // A null result becomes an empty string, so callers never get null.
        return log == null ? "" : (String) log;
    }
}
