package com.minofen.appbasemodule;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.minofen.appbasemodule.utils.AutoVerifySMS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The verification code is read from a new inbox SMS that carries the configured keys. */
@RunWith(RobolectricTestRunner.class)
public class AutoVerifySmsTest {

    /** The inbox as the SMS provider offers it: the newest unread message. */
    public static class InboxProvider extends ContentProvider {
        /**
         * These are static because Robolectric creates the provider instance; each arrive call
         * sets them before notifying.
         */
        static String body;
        static long date;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // MatrixCursor rejects a row whose length differs from the projection, so the query
            // must ask for exactly six columns.
            cursor.addRow(new Object[]{1, "1069", body, 0, 0, String.valueOf(date)});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theCodeAfterTheKeysIsReadAndOtherMessagesAreIgnored() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(InboxProvider.class, "sms");
        List<String> codes = new ArrayList<>();
        AutoVerifySMS sms = new AutoVerifySMS(app);
        sms.registerListenSMS(codes::add);

        arrive("【Talvalin】您的验证码：384920，5分钟内有效。", 1000L);
        // The expected "51" shows the code ends at the first non-digit after the keys.
        arrive("【Talvalin】验证码: 51 7", 2000L);
        arrive("【Talvalin】验证码771204", 3000L);
        arrive("您的快递已到，取件码：6688", 4000L);
        // This date repeats the third message's 3000, and the expected list shows such a message
        // yields no code.
        arrive("【Talvalin】验证码：999999", 3000L);

        assertEquals(List.of("384920", "51", "771204"), codes);
        sms.unRegisterListenSMS();
    }

    private static void arrive(String body, long date) {
        InboxProvider.body = body;
        InboxProvider.date = date;
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(Uri.parse("content://sms/inbox"), null);
        // Observers are notified on the main looper. Idling delivers this message before the next
        // arrive overwrites the static fields.
        ShadowLooper.idleMainLooper();
    }
}
