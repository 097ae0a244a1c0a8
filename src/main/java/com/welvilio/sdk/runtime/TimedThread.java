package com.welvilio.sdk.runtime;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs a ResultSupplier on its own thread and lets the caller wait up to a timeout. The timeout
 * defaults to 500 ms when the value given is not positive.
 */
public final class TimedThread extends NamedThread {
    private ResultSupplier callback = null;
    private CountDownLatch latch = null;
    Object result = null;
    private int timeoutMillis = 500;
    private NamedThread worker;

    public interface ResultSupplier {
        Object supply();
    }

    private TimedThread(int timeoutMillis, String name, ResultSupplier rs, CountDownLatch cdl) {
        super(name);
        this.latch = cdl;
        this.callback = rs;
        if (timeoutMillis > 0) {
            this.timeoutMillis = timeoutMillis;
        }
    }

    public TimedThread(int timeoutMillis, ResultSupplier rs) {
        this(timeoutMillis, "CDL", rs, new CountDownLatch(1));
    }

    /**
     * Returns when the supplier finishes or the timeout passes, whichever comes first. On timeout
     * the thread keeps running and getResult may still return null. A second call fails in
     * start(), and that failure is only printed.
     */
    public final void startAndWait() {
        try {
            start();
            if (this.latch != null && this.latch.getCount() > 0) {
                this.latch.await(this.timeoutMillis, TimeUnit.MILLISECONDS);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final Object getResult() {
        return this.result;
    }

    @Override
    public final void run() {
        if (this.callback != null) {
            this.result = this.callback.supply();
        }
        // Counted down even when there is no callback, so a waiting caller is always released.
        if (this.latch != null) {
            this.latch.countDown();
        }
    }
}
