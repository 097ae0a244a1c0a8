package com.talvalin.insurance;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvalin.insurance.modules.appmain.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import standin.backend.BackendServer;

/**
 * The README's start command, not a test: starts the backend stand-in, lets Robolectric create the
 * Application from the manifest, launches the launcher activity, lets the splash finish, follows the
 * screens the app opens and prints what each shows (visible views with ids and texts). Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the activity, so the splash's requests find it.
        BackendServer server = BackendServer.start();
        try {
            // the user allows the permissions the splash asks for
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            print(activity);
            // Caps the wait at 10 seconds, so a splash that never goes cannot hang the run.
            long end = System.currentTimeMillis() + 10_000;
            ViewGroup content = activity.findViewById(android.R.id.content);
            // More than one child under content means the splash overlay is still on top.
            while (content.getChildCount() > 1 && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                // The sleep lets background work progress between main-looper idles.
                Thread.sleep(20);
            }
            // Runs callbacks posted with a delay, such as a screen change after the splash.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            print(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Ends only when an opened screen starts no further activity.
            while (next != null) {
                Activity opened = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                print(opened);
                next = shadowOf(opened).getNextStartedActivity();
            }
        } finally {
            // Stops the server even when launching a screen throws.
            server.stop();
        }
    }

    private static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // isShown is false when any ancestor is hidden, so whole hidden subtrees are skipped.
        if (!view.isShown()) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            // Ids with no resource entry make this throw, and then the raw number is printed.
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Prints only views with an id or text, but children are still visited one level deeper.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
