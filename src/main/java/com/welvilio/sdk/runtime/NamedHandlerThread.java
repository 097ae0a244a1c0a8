package com.welvilio.sdk.runtime;

import android.os.HandlerThread;

public final class NamedHandlerThread extends HandlerThread {
    /**
     * The thread name gets the "BR_" prefix, and priority 5 is always used.
     */
    public NamedHandlerThread(String name) {
        this(name, 5);
    }

    private NamedHandlerThread(String name, int priority) {
        super("BR_" + name, 5);
    }
}
