package com.welvilio.sdk.runtime;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.welvilio.sdk.agent.Welvilio;
import com.welvilio.sdk.reflect.Reflector;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers for the application context, the process name and a toast posted to the main
 * thread. An instance reads and writes one named field of a target object by reflection.
 */
public class AppContextProvider {
    private static final String ACTIVITY_THREAD = "android.app.ActivityThread";
    private static final short FLAG = 1;
    private static Context appContext;
    private static Handler mainHandler;
    private String fieldName;
    private Object target;
    private Class<?> targetClass;
    private Reflector reflector;

    public AppContextProvider() {
    }

    public AppContextProvider(Reflector reflector, Object target, String fieldName) {
        this.target = target;
        this.fieldName = fieldName;
    }

    /**
     * Created lazily on first use. The method is synchronized so only one handler is ever made.
     */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new ToastHandler();
        }
        return mainHandler;
    }

    /**
     * Tries three sources in order, each only when the previous one gave null or empty: the
     * ActivityManager list of running processes, then /proc/<pid>/cmdline, then
     * ActivityThread.currentPackageName. A null context falls back to getContext(). Returns null
     * if every source fails.
     */
    public static String getProcessName(Context context) {
        String processName = null;
        int pid = android.os.Process.myPid();
        ActivityManager activityManager;
        if (context != null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        } else {
            activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        }
        if (activityManager == null) {
            processName = "";
        } else {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                Iterator it = runningAppProcesses.iterator();
                while (it.hasNext()) {
                    ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) it.next();
                    if (info.pid == pid) {
                        processName = info.processName;
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(processName)) {
            processName = readCmdlineForPid(pid);
        }
        if (TextUtils.isEmpty(processName)) {
            Object obj = invokeStatic(ACTIVITY_THREAD, "currentPackageName", null, null);
            if (obj != null) {
                processName = (String) obj;
            }
        }
        return processName;
    }

    // Calls a no-argument static method; the parameter types and arguments are not used.
    private static Object invokeStatic(String className, String methodName, Class<?>[] paramTypes, Object[] args) {
        try {
            // A missing class or method, or any failure inside the call, prints the trace and
            // yields null.
            return Class.forName(className).getDeclaredMethod(methodName, null).invoke(null, null);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same lookup as getProcessName, but without the ActivityThread fallback.
     */
    private static String getProcessNameForPid(int pid, Context context) {
        String processName = null;
        ActivityManager activityManager;
        if (context != null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        } else {
            activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        }
        if (activityManager == null) {
            processName = "";
        } else {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                Iterator it = runningAppProcesses.iterator();
                while (it.hasNext()) {
                    ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) it.next();
                    if (info.pid == pid) {
                        processName = info.processName;
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(processName)) {
            return readCmdlineForPid(pid);
        }
        return processName;
    }

    /**
     * Null text is ignored. Otherwise the toast is shown later on the main thread, so this may be
     * called from any thread.
     */
    static void postToast(String toast) {
        if (toast != null) {
            getMainHandler().sendMessage(getMainHandler().obtainMessage(FLAG, toast));
        }
    }

    /**
     * Returns "" when no ActivityManager is available, but null when the pid is not listed.
     */
    private static String findProcessNameByPid(int pid, Context context) {
        ActivityManager activityManager;
        if (context != null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        } else {
            activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        }
        if (activityManager == null) {
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * Any read failure returns null. trim() strips every leading and trailing character up to
     * U+0020, and that includes NUL characters.
     */
    private static String readCmdlineForPid(int pid) {
        BufferedReader bufferedReader = null;
        String buffer;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            buffer = bufferedReader.readLine();
            if (!TextUtils.isEmpty(buffer)) {
                buffer = buffer.trim();
            }
        } catch (Throwable e2) {
            e2.printStackTrace();
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
        return buffer;
    }

    /**
     * A null field and a failed read both give null, so a caller cannot tell a missing field from
     * a null value.
     */
    private Object readField(Field f) {
        if (f == null) {
            return null;
        }
        try {
            return f.get(this.target);
        } catch (IllegalArgumentException e) {
            return null;
        } catch (IllegalAccessException e2) {
            return null;
        }
    }

    /**
     * Searches only fields declared directly on targetClass, not inherited ones. Unless
     * withTargetClass was called first, the first call fixes targetClass to the target's runtime
     * class. Returns null when no such field exists.
     */
    private Field resolveField() {
        if (this.targetClass == null) {
            this.targetClass = this.target.getClass();
        }
        try {
            Field field = this.targetClass.getDeclaredField(this.fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /**
     * Null is ignored, so any earlier context is kept.
     */
    public static void setContext(Context context) {
        if (context != null) {
            appContext = context;
        }
    }

    /**
     * Any context that is not an Application is replaced, when possible, by the application
     * context from ActivityThread.currentApplication. If that lookup fails and no context is
     * stored yet, Welvilio's context is used. A stored non-Application context stays when the
     * lookup fails.
     */
    public static Context getContext() {
        if (!(appContext instanceof Application)) {
            Object obj = invokeStatic(ACTIVITY_THREAD, "currentApplication", null, null);
            if (obj instanceof Application) {
                appContext = ((Application) obj).getApplicationContext();
            }
            if (appContext == null) {
                appContext = Welvilio.getApplicationContext();
            }
        }
        return appContext;
    }

    /**
     * An unknown package name, or any exception, counts as the main process.
     */
    public static boolean isMainProcess(Context context) {
        try {
            String packageNameOf = getPackageNameOf(context);
            if (TextUtils.isEmpty(packageNameOf)) {
                return true;
            }
            return packageNameOf.equals(getProcessName(context));
        } catch (Throwable ignored) {
            return true;
        }
    }

    /**
     * Falls back to the stored context, then to "". isMainProcess treats "" as the main process.
     */
    private static String getPackageNameOf(Context context) {
        if (context != null) {
            return context.getPackageName();
        }
        if (appContext != null) {
            return appContext.getPackageName();
        }
        return "";
    }

    public <T> T getValue(Class<T> type) {
        // type.cast throws ClassCastException when the value is not a T. A null value passes
        // through as null.
        return type.cast(readField(resolveField()));
    }

    /**
     * A missing field, a wrong value type or an access failure all leave the field unchanged
     * without notice.
     */
    public void setValue(Object obj) {
        Field f = resolveField();
        if (f == null) {
            return;
        }
        try {
            f.set(this.target, obj);
        } catch (IllegalArgumentException ignored) {
        } catch (IllegalAccessException ignored) {
        }
    }

    /**
     * Sets the class searched for the field, for example a superclass that declares it.
     */
    public AppContextProvider withTargetClass(Class<?> clazz) {
        this.targetClass = clazz;
        return this;
    }

    static final class ToastHandler extends Handler {
        ToastHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message msg) {
            // Only messages with what == FLAG carry a toast string. The context is fetched when
            // the toast is shown.
            if (msg.what == AppContextProvider.FLAG && AppContextProvider.getContext() != null) {
                Toast.makeText(AppContextProvider.getContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
            }
        }
    }
}
