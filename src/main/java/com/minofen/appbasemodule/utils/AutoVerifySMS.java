package com.minofen.appbasemodule.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.minofen.appbasemodule.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Watches the SMS provider and, on each change, reads the newest unread inbox message and passes
 * the digits that follow the configured keys to the callback.
 */
public class AutoVerifySMS {
    public interface IVerifyCodeCallback {
        void verifyCode(String code);
    }

    /**
     * Dates of messages already handled. onChange can fire several times for one message, and this
     * list keeps the callback from firing twice. Two messages with the same date count as one.
     */
    List<Long> readSMSList = new ArrayList<Long>();
    String[] verifyKeys;
    Context mContext;
    IVerifyCodeCallback mCallback;
    SmsContent contentObserver;

    public void registerListenSMS(IVerifyCodeCallback callback) {
        ZALog.d("registerListenSMS = ");
        mCallback = callback;
        if (mCallback == null) {
            throw new Error("u must set a call back");
        }
        contentObserver = new SmsContent(mContext);
        mContext.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, contentObserver);
    }

    public void unRegisterListenSMS() {
        ZALog.d("unRegisterListenSMS = ");
        mCallback = null;
        mContext.getContentResolver().unregisterContentObserver(contentObserver);
    }

    public AutoVerifySMS(Context context) {
        mContext = context;
        // Keys are '#'-separated. parseVerifyCode indexes verifyKeys[1], so the resource must hold
        // at least two keys.
        verifyKeys = mContext.getString(R.string.sms_verify_keys).split("#");
    }

    private boolean isRead(Long date) {
        for (Long readDate : readSMSList) {
            if (readDate.equals(date)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every key must appear in the body, not just one of them.
     */
    private boolean isZhongANSMS(String body_tmp_in) {
        for (String key : verifyKeys) {
            if (!body_tmp_in.contains(key))
                return false;
        }
        return true;
    }

    private class SmsContent extends ContentObserver {
        private Context context = null;
        public static final String SMS_URI_INBOX = "content://sms/inbox";

        public SmsContent(Context ctx) {
            // The Handler binds to the calling thread's Looper, so registerListenSMS must run on a
            // Looper thread, and onChange is delivered there.
            super(new Handler());
            this.context = ctx;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            ZALog.d("sms content was changed thread ");
            Cursor cursor = null;
            try {
                // Only unread inbox rows are read, newest first, and only the first row is
                // examined.
                cursor = this.context.getContentResolver().query(Uri.parse(SMS_URI_INBOX),
                        new String[]{"_id", "address", "body",
                                "read", "status", "date"}, "read=?", new String[]{"0"},
                        "date desc");
                if (null == cursor) {
                    return;
                }
                cursor.moveToFirst();
                if (!cursor.moveToFirst()) {
                    return;
                }
                String _date = cursor.getString(cursor.getColumnIndex("date"));
                Long date = Long.parseLong(_date);
                if (!isRead(date)) {
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    readSMSList.add(date);
                    parseVerifyCode(body);
                    ZALog.d("sms content date = " + _date);
                }

            } catch (Exception e) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    private void parseVerifyCode(String body_tmp_in) {
        if (!isZhongANSMS(body_tmp_in)) {
            return;
        }

        // Takes the text after the first occurrence of the second key. Pattern.quote makes the key
        // match literally, not as a regex.
        String[] body_tmp = body_tmp_in.split(Pattern.quote(verifyKeys[1]));
        if (body_tmp == null || body_tmp.length <= 1) {
            return;
        }
        String body = body_tmp[1];

        // Accepts an ASCII or a full-width colon. If neither is found, index stays -1 and
        // substring(0) keeps the whole remainder.
        int index = body.indexOf(":");
        if (index == -1) {
            index = body.indexOf("：");
        }
        ZALog.d("index = " + index);
        String tmp = body.substring(index + 1).trim();
        String code = "";
        // Keeps only the leading run of digits, e.g. "：123456，valid" gives "123456".
        for (int i = 0; i < tmp.length(); i++) {
            char target = tmp.charAt(i);
            if (target >= '0' && target <= '9') {
                code += target;
            } else {
                break;
            }
        }
        ZALog.d("verify code length = " + code.length());
        if(!Utils.isEmpty(code)) {
            mCallback.verifyCode(code);
        }
    }
}
