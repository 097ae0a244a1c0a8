/*
 * Forwards URI- or URL-targeted calls to MethodInfo's before and after hooks and keeps an enabled
 * flag plus a Long-keyed map of TransactionRecord objects. Each static hook turns its target into
 * a string and passes it with the context from SdkManager's singleton and the literal 1; a null
 * target makes the call do nothing.
 */
package com.welvilio.sdk.transaction;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.welvilio.sdk.core.SdkManager;
import com.welvilio.sdk.network.TransactionRecord;

import java.net.URI;
import java.net.URL;
import java.util.Map;

public class TransactionTracker {

    private boolean enabled;

    /**
     * Stays null after the no-argument constructor until setTransactions supplies a map.
     */
    private Map<Long, TransactionRecord> transactions;

    public TransactionTracker() {
        this.enabled = false;
    }

    /**
     * The URI and URL overloads share one body; only the type whose toString supplies the target
     * differs.
     */
    public static void beforeMethod(String clsName, URI methodName, String desc) {
        if (methodName != null) {
            MethodInfo.beforeMethod(SdkManager.getInstance().getContext(), clsName, 1, methodName.toString(), desc);
        }
    }

    public static void beforeMethod(String clsName, URL methodName, String desc) {
        if (methodName != null) {
            MethodInfo.beforeMethod(SdkManager.getInstance().getContext(), clsName, 1, methodName.toString(), desc);
        }
    }

    public static void afterMethod(String clsName, URI methodName, String desc) {
        if (methodName != null) {
            MethodInfo.afterMethod(SdkManager.getInstance().getContext(), clsName, 1, methodName.toString(), desc);
        }
    }

    public static void afterMethod(String clsName, URL methodName, String desc) {
        if (methodName != null) {
            MethodInfo.afterMethod(SdkManager.getInstance().getContext(), clsName, 1, methodName.toString(), desc);
        }
    }

    /**
     * Keeps the caller's map by reference, so changes made to it through either side are seen by
     * both; enabled still starts false.
     */
    public TransactionTracker(Map<Long, TransactionRecord> transactions) {
        this.enabled = false;
        this.transactions = transactions;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Map<Long, TransactionRecord> getTransactions() {
        return transactions;
    }

    public void setTransactions(Map<Long, TransactionRecord> transactions) {
        this.transactions = transactions;
    }

}
