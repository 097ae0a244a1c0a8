/*
 * Turns telephony call-state changes into call events for a listener. When a phone-state broadcast
 * arrives, the receiver registers its CallStateMonitor with TelephonyManager. The monitor compares
 * each new state with the previous one and reports incoming, outgoing, answered, hung-up or missed
 * events. The current and previous states live in static fields, so all instances share them, and
 * creating any receiver resets both to idle.
 */
package com.talvalin.insurance.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneStateReciver extends BroadcastReceiver{

    /**
     * Static fields, written by the monitor and reset by the constructor. lastCallState holds the
     * state from the previous callback, so each callback can detect a transition.
     */
    private static int callState = TelephonyManager.CALL_STATE_IDLE;
    private static int lastCallState = TelephonyManager.CALL_STATE_IDLE;

    private CallEventListener listener;
    private final CallStateMonitor monitor;
    private static final String TAG = PhoneStateReciver.class.getName();

    public PhoneStateReciver(CallEventListener listener) {
        this.listener = listener;
        this.monitor = new CallStateMonitor(listener);
        callState = TelephonyManager.CALL_STATE_IDLE;
        lastCallState = TelephonyManager.CALL_STATE_IDLE;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG,intent.getAction());
        // Other actions are only logged. Each matching broadcast calls listen again with the same
        // monitor for call-state changes.
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            // 获得TelephonyManager 对象
            TelephonyManager tpm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            // 开启系统的电话状态监听系统
            // 并自定义一个lisener 内部类用于监听系统电话的变化状态
            tpm.listen(monitor,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    static class CallStateMonitor extends PhoneStateListener{

        private CallEventListener listener;

        public CallStateMonitor(CallEventListener listener) {
            this.listener = listener;
        }

        /**
         * Only transitions fire events. A repeated state, such as RINGING followed by RINGING,
         * matches no branch and reports nothing.
         */
        @Override
        public void onCallStateChanged(int state, String number) {
            super.onCallStateChanged(state, number);
            Log.i(TAG, "onCallStateChanged\t state:" + state + "\tnumber:" + number);
            synchronized (number) {
                callState = state;
                // 当从空闲状态到响铃状态的时候为呼入
                if (lastCallState == TelephonyManager.CALL_STATE_IDLE
                        && callState == TelephonyManager.CALL_STATE_RINGING) {
                    Log.i(TAG, "电话打进");
                    if(listener!=null){
                        listener.onCallEvent(CallEvent.CALL_IN, number);
                    }
                }

                // 当从响铃状态到通话的时候为接通通话
                if (lastCallState == TelephonyManager.CALL_STATE_RINGING
                        && callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    Log.i(TAG, "接通电话");
                    if(listener!=null){
                        listener.onCallEvent(CallEvent.CALL_ENTERED, number);
                    }
                }
                // 当从空闲状态到通话的时候为电话打出
                if (lastCallState == TelephonyManager.CALL_STATE_IDLE
                        && callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    Log.i(TAG, "电话打出");
                    if(listener!=null){
                        listener.onCallEvent(CallEvent.CALL_OUT, number);
                    }
                }

                //当从通话状态到空闲状态为挂断-打出
                if (lastCallState ==  TelephonyManager.CALL_STATE_OFFHOOK
                        && callState == TelephonyManager.CALL_STATE_IDLE) {
                    Log.i(TAG, "挂断-打出");
                    if(listener!=null){
                        listener.onCallEvent(CallEvent.CALL_HANGUP, number);
                    }
                }
                //当从响铃状态到空闲状态为挂断-打进
                if (lastCallState == TelephonyManager.CALL_STATE_RINGING
                        && callState == TelephonyManager.CALL_STATE_IDLE) {
                    Log.i(TAG, "挂断-打进");
                    if(listener!=null){
                        listener.onCallEvent(CallEvent.CALL_MISS, number);
                    }
                }
                // Must run after all the checks so the next callback compares against this state.
                // For example, IDLE, RINGING, OFFHOOK, IDLE yields CALL_IN, CALL_ENTERED,
                // CALL_HANGUP.
                lastCallState = callState;

            }
        }

    }


    public interface CallEventListener{

        void onCallEvent(int event,String number);
    }

    /**
     * Event codes passed to onCallEvent. CALL_OUT is 0 and CALL_IN is 1, so the codes do not
     * follow the listed order.
     */
    class CallEvent{

        // 电话打进
        public static final int CALL_IN  = 1;
        // 电话打出
        public static final int CALL_OUT  = 0;
        // 挂断
        public static final int CALL_HANGUP = 2;
        // 错过
        public static final int CALL_MISS = 3;
        // 接通
        public static final int CALL_ENTERED = 4;

    }

}
