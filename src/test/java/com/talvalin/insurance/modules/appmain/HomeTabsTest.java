package com.talvalin.insurance.modules.appmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talvalin.insurance.R;
import com.talvalin.insurance.modules.appmain.activity.MainActivity;
import com.talvalin.insurance.modules.appmain.activity.adapter.ProductAdapter;
import com.talvalin.insurance.modules.appmain.activity.webview.WebViewActivity;
import com.talvalin.insurance.modules.appmain.jsonbean.MenuEntry;
import com.talvalin.insurance.modules.appmain.viewmodel.MainModel;
import com.talvalin.insurance.modules.usercenter.AccountJobsTest;
import com.talvalin.insurance.webview.ZAJSClass;
import com.talvalin.insurance.widget.MenuView;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import standin.backend.BackendServer;
import testsupport.Wait;

/** The home tab, the bottom tabs and the dictionaries after a log-in at the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    private BackendServer server;
    private MainActivity main;

    /**
     * Each test starts logged in, with the splash gone and the product list showing two items.
     */
    @Before
    public void logInAndOpenTheTabs() throws Exception {
        server = BackendServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppStartTest.PERMISSIONS);
        AccountJobsTest.logInSeededUser();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        Wait.until(() -> content.getChildCount() == 1);
        // The list view is null until the home tab is inflated, so it is checked before the cast.
        Wait.until(() -> main.findViewById(R.id.productlist) != null
                && ((ViewGroup) main.findViewById(R.id.productlist)).getChildCount() == 2);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theHomeTabShowsTheBannerMenusProductsAndBadgeOfTheUser() throws Exception {
        Banner banner = main.findViewById(R.id.banner_new);
        assertEquals(2, banner.getChildCount());
        // The controller's text includes the image address, which is how the loaded banner is
        // checked.
        assertTrue(((SimpleDraweeView) banner.getChildAt(0)).getController().toString(),
                ((SimpleDraweeView) banner.getChildAt(0)).getController().toString().contains("banner/spring.png"));
        String texts = AppStartTest.texts(main.findViewById(R.id.m_sv));
        for (String shown : new String[] {"我的客户", "保单查询", "产品中心", "培训学习", "业绩报表", "安康终身重疾险", "乐享年金保险"}) {
            assertTrue(texts, texts.contains(shown));
        }
        // The badge is filled after the tab shows, so the test waits for it.
        Wait.until(() -> "99+".equals(((TextView) main.findViewById(R.id.tv_home_message)).getText().toString()));

        banner.getChildAt(0).performClick();
        assertEquals("http://localhost:18080/h5/#/activity/spring", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aProductTappedWhileTheListIsReplacedOpensNothing() {
        RecyclerView list = main.findViewById(R.id.productlist);
        ProductAdapter adapter = (ProductAdapter) list.getAdapter();
        // Replaces the list with an equal copy and taps before any layout pass; such a tap must
        // start nothing.
        adapter.setProducts(new ArrayList<>(adapter.getProducts()));
        list.getChildAt(0).performClick();

        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aWebMenuEntryWithoutAnIconShowsItsName() {
        MenuEntry entry = new MenuEntry();
        entry.iconType = "web";
        // An empty iconUrl means no icon, so the name TextView must be a direct child of the menu
        // view.
        entry.iconUrl = "";
        entry.menuBtnName = "续期提醒";
        MenuView view = new MenuView(main);
        view.setEntry(entry);
        assertEquals(view, findText(view, "续期提醒").getParent());
    }

    @Test
    public void tappingAWebMenuEntryOpensItsResolvedAddress() {
        ViewGroup grid = main.findViewById(R.id.tabViewPager);
        TextView entry = findText(grid, "业绩报表");
        ((android.view.View) entry.getParent()).performClick();
        // Runs the work posted by the click before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://localhost:18080/h5/#/performance", started.getStringExtra("url"));
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one; null when none
     * matches.
     */
    static TextView findText(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    WebView selectProducts() {
        // Tab index 3 is the products tab; the URL is asserted here, so every caller checks it.
        main.selectTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = main.findViewById(R.id.webview);
        assertEquals("http://localhost:18080/msshtml/#/productList", shadowOf(webView).getLastLoadedUrl());
        return webView;
    }

    @Test
    public void theProductsTabLoadsTheProductListAddress() {
        selectProducts();
    }

    @Test
    public void dictionariesSyncOnceAndAnswerThePageFromTheFileOrTheAssets() throws Exception {
        File sex = new File(main.getFilesDir(), "sex");
        Wait.until(() -> sex.exists() && new File(main.getFilesDir(), "idType").exists());
        // Records the fetch count and file time after the start-up sync, to show the second sync
        // changes neither.
        int fetched = server.requests("/mssbasic/app/dict/sync");
        long written = sex.lastModified();
        MainModel model = new MainModel();
        model.syncDictionaries();
        // Two sync-list requests: one from start-up and one from the call above.
        Wait.until(() -> server.requests("/mssbasic/app/dict/getAppDictSyncList") == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(fetched, server.requests("/mssbasic/app/dict/sync"));
        assertEquals(written, sex.lastModified());

        WebView webView = selectProducts();
        ZAJSClass bridge = (ZAJSClass) shadowOf(webView).getJavascriptInterface("JXAppJSInterface");
        // idType is answered from its synced file; scanConf has no file here, so the test expects
        // its answer from the assets.
        bridge.getDicItemByValue("idType", "02", "onItem");
        // The answer is delivered by loading a javascript: URL that calls the named callback.
        Wait.until(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:onItem"));
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().contains("\"name\":\"护照\""));
        bridge.getDicItemByValue("scanConf", "1", "onScan");
        Wait.until(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:onScan"));
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().contains("\"flag\":\"true\""));
    }
}
