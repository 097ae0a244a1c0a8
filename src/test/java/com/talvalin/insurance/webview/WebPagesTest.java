package com.talvalin.insurance.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvalin.insurance.R;
import com.talvalin.insurance.modules.appmain.activity.fragment.HQWebViewFragment;
import com.talvalin.insurance.modules.appmain.activity.webview.WebViewActivity;
import com.talvalin.insurance.modules.appmain.viewmodel.MainModel;
import com.talvalin.insurance.modules.usercenter.AccountJobsTest;
import com.talvalin.insurance.modules.usercenter.activity.LoginActivity;
import com.talvalin.insurance.modules.usercenter.jsonbean.UserProfile;
import com.talvalin.insurance.test.TestActivity;
import com.talvalin.insurance.util.UrlRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;

import standin.backend.BackendServer;
import testsupport.Wait;

/** The web container and its JS bridge, called as a page calls it, and the test screen. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Used through open, bridge and lastLoaded by PushLocationShareCallTest as well.
     */
    static final String PAGE = "http://localhost:18080/h5/#/policy";

    private BackendServer server;
    private String token;

    @Before
    public void logIn() throws Exception {
        server = BackendServer.start();
        AccountJobsTest.logInSeededUser();
        token = UserProfile.get().getUserToken();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the address the way the app does (UrlRouter) and returns the started web page. */
    static WebViewActivity open(String url) {
        // The intent comes from UrlRouter, as it does in the app, so the extras match what real
        // navigation sends. The page is idled before it is returned.
        UrlRouter.INSTANCE.open(RuntimeEnvironment.getApplication(), url);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    static ZAJSClass bridge(WebViewActivity page) {
        // "JXAppJSInterface" is the name pages call the bridge by. Answers to the bridge arrive as
        // javascript: loads, read with lastLoaded.
        return (ZAJSClass) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("JXAppJSInterface");
    }

    static String lastLoaded(WebViewActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void anOpenedAddressLoadsWithTheSessionCookiesAndThePageSetsTheTitle() {
        WebViewActivity page = open(PAGE);

        assertEquals(PAGE, lastLoaded(page));
        // Session cookies are set for the local H5 host only. A page from another host gets none.
        String cookies = CookieManager.getInstance().getCookie("http://localhost:18080/h5");
        assertTrue(cookies, cookies.contains("JX_http_usertoken=" + token));
        assertTrue(cookies, cookies.contains("JX_http_ostype=android"));
        ((WebView) page.findViewById(R.id.webview)).loadUrl("http://example.org/news");
        assertNull(CookieManager.getInstance().getCookie("http://example.org"));

        // The "title" result from the page becomes the action bar title.
        bridge(page).onJSInvokeResult("title", "保单详情");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保单详情", ((TextView) page.findViewById(com.minofen.appbasemodule.R.id.za_title_txt)).getText().toString());
    }

    @Test
    public void menusFromThePageFillTheRightPanelAndATapRunsTheirScript() {
        WebViewActivity page = open(PAGE);
        // The first menu carries a script with params and the second an address. Both become
        // entries in the right panel.
        bridge(page).setWebViewMenus("[{\"title\":\"筛选\",\"javascript\":\"onFilter\",\"params\":\"all\"},"
                + "{\"title\":\"帮助\",\"url\":\"http://localhost:18080/h5/#/help\"}]");
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup right = page.findViewById(com.minofen.appbasemodule.R.id.actionbar_right_panel);
        assertEquals(2, right.getChildCount());
        right.getChildAt(0).findViewById(com.minofen.appbasemodule.R.id.pannel_base).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A tap runs the script with its params quoted as a string.
        assertEquals("javascript:onFilter('all')", lastLoaded(page));
    }

    @Test
    public void aRecreatedPageHoldsOneWebPage() {
        UrlRouter.INSTANCE.open(RuntimeEnvironment.getApplication(), PAGE);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        // After recreation the restored fragment must be reused, not joined by a second one.
        controller.recreate();

        List<Fragment> fragments = controller.get().getSupportFragmentManager().getFragments();
        assertEquals(1, fragments.stream().filter(f -> f instanceof HQWebViewFragment).count());
    }

    @Test
    public void bridgeCallsWithoutTheirDataLeaveThePageRunning() {
        WebViewActivity page = open(PAGE);
        // Empty data must be ignored without finishing the page.
        bridge(page).takeUserImage("");
        bridge(page).setActionBar("");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
    }

    @Test
    public void aFileInputIsAnsweredWhenNoPickerOpensOrThePickerIsCancelled() {
        WebViewActivity page = open(PAGE);
        HQWebViewFragment fragment = (HQWebViewFragment) page.getSupportFragmentManager().findFragmentById(R.id.activity_base);
        List<Uri> answers = new ArrayList<>();
        // Both requests get an answer: one because no picker can open, one from the cancelled
        // result. Both answers are null, never dropped. 120 has to match the request code the
        // fragment uses.
        fragment.onOpenFileChooser(answers::add, "image/*", "");
        fragment.onOpenFileChooser(answers::add, "video/*", "");
        fragment.onActivityResult(120, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(null, null), answers);
    }

    @Test
    public void eventDataWithQuotesReachesThePageAsItsJson() {
        WebViewActivity page = open(PAGE);
        ((ZAWebView) page.findViewById(R.id.webview)).sendJSEvent("onNote", new Pair<>("text", "say \"hi\""));
        // The value say "hi" is JSON-escaped to say \"hi\". Inside the single-quoted JS argument
        // each backslash is doubled again, giving say \\"hi\\".
        assertEquals("javascript:notifyCommandFromNative('onNote', '{\"text\":\"say \\\\\"hi\\\\\"\"}')", lastLoaded(page));
    }

    @Test
    public void closeWebviewTwoFinishesThePage() {
        WebViewActivity page = open(PAGE);
        bridge(page).closeWebview("2");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void getUserInfoAnswersTheLoggedInProfile() {
        WebViewActivity page = open(PAGE);
        bridge(page).getUserInfo("onUser");
        shadowOf(Looper.getMainLooper()).idle();

        String answer = lastLoaded(page);
        assertTrue(answer, answer.startsWith("javascript:onUser('{\"token\":\"" + token + "\""));
        assertTrue(answer, answer.contains("\"userCode\":\"A1001\""));
    }

    @Test
    public void logoutEndsTheSessionAtTheServerAndOpensLogin() throws Exception {
        WebViewActivity page = open(PAGE);
        // Logout completes asynchronously, so this waits for the page to finish.
        bridge(page).logout();
        Wait.until(page::isFinishing);

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", UserProfile.get().getUserToken());
        // The old token is put back to show the server no longer accepts it.
        UserProfile.saveFromToken(token);
        MainModel model = new MainModel();
        model.requestHomeConfig();
        Wait.until(() -> model.getErrorData().getValue() != null);
        assertEquals("登录已失效，请重新登录", model.getErrorData().getValue());
    }

    @Test
    public void backWalksThePageHistoryBeforeFinishing() {
        WebViewActivity page = open(PAGE);
        WebView webView = page.findViewById(R.id.webview);
        // With two history entries the first back steps back once. The second finds no earlier
        // page and finishes.
        shadowOf(webView).pushEntryToHistory(PAGE);
        shadowOf(webView).pushEntryToHistory("http://localhost:18080/h5/#/policy/detail");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(page.isFinishing());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void theTestScreenOpensATypedAddress() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        EditText input = test.findViewById(R.id.openWebview);
        // Surrounding spaces are trimmed before the address is opened.
        input.setText(" http://localhost:18080/h5/#/demo ");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);

        Intent started = shadowOf(test).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://localhost:18080/h5/#/demo", started.getStringExtra("url"));
    }
}
