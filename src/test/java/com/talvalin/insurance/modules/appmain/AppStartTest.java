package com.talvalin.insurance.modules.appmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvalin.insurance.R;
import com.talvalin.insurance.modules.appmain.activity.MainActivity;
import com.talvalin.insurance.modules.appmain.activity.fragment.FragmentHome;
import com.talvalin.insurance.modules.usercenter.jsonbean.UserProfile;
import com.talvalin.insurance.modules.usercenter.activity.LoginActivity;
import com.talvalin.insurance.widget.dialog.UpdateDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import standin.backend.BackendServer;
import testsupport.Wait;

/** The app's start from its launcher: splash, permissions, update check, login gate. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The version check path whose requests the tests count.
     */
    static final String VERIFY = "/apiaccount/version/verify";
    /**
     * Public so other tests grant the same set before launching the main screen.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};

    private BackendServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void withoutATokenTheSplashChecksTheVersionAndOpensLogin() throws Exception {
        server = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        // Two children: the content plus the splash overlay, which leaves when the splash ends.
        assertEquals(2, content.getChildCount());

        Wait.until(() -> content.getChildCount() == 1);
        // The splash must check the version exactly once.
        assertEquals(1, server.requests(VERIFY));
        // Lets delayed callbacks run, so the start of the login screen is queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void withATokenTheSplashLeadsToTheTabsWithTheHomeTab() throws Exception {
        server = BackendServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // The token is saved before launch, so the splash leads to the tabs instead of login.
        UserProfile.saveFromToken("token-a1001-seeded");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        Wait.until(() -> content.getChildCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(((ViewGroup) main.findViewById(R.id.tab_bottom_layout)).getChildAt(0).isSelected());
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(FragmentHome.class.getName());
        assertTrue(home != null && home.isVisible());
        // The tabs live in MainActivity, so nothing else is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogWithItsVersionAndDescription() throws Exception {
        // Copies the default data with a newer version and a new description. The replace calls
        // need the exact text, spacing included, or the dialog never shows.
        Path data = Files.createTempFile("backend", ".json");
        Files.write(data, new String(Files.readAllBytes(BackendServer.DEFAULT_DATA), StandardCharsets.UTF_8)
                .replace("\"version\": \"1.0\"", "\"version\": \"2.0\"")
                .replace("首个版本", "全新首页").getBytes(StandardCharsets.UTF_8));
        server = BackendServer.start(data);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String texts = texts(dialog.getWindow().getDecorView());
        assertTrue(texts, texts.contains("2.0"));
        assertTrue(texts, texts.contains("全新首页"));
        // The splash stays on top while the update dialog is showing.
        assertEquals(2, ((ViewGroup) main.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void deniedPermissionsDismissTheSplashWithoutAVersionRequest() throws Exception {
        server = BackendServer.start();
        // No permissions were granted, so the splash asks for them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        ShadowActivity.PermissionsRequest request = null;
        long end = System.currentTimeMillis() + 5000;
        // Polls the main looper for up to 5 seconds until the splash makes its request.
        while (request == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            request = shadowOf(main).getLastRequestedPermission();
        }
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Answers the request as the system would, with every permission denied.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        Wait.until(() -> content.getChildCount() == 1);
        // Denied permissions must skip the version check entirely.
        assertEquals(0, server.requests(VERIFY));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Collects the text of each TextView in tree order, one per line; other leaves add nothing.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

}
