/*
 * Hosts a page in a ZAWebView inside the app's action-bar frame and serves the page's native
 * bridge. The page calls the methods of webViewCallback, which do local work, run Rx pipelines,
 * location or network requests, or start an activity, and then answer by calling a page function
 * named in the request with a JSON or base64 string. Calls that need another activity first save
 * their reply target in a field (userImagCallback, recognizeCallback, uploadParam, pendingJsParam
 * or a file-chooser callback), then start it with a request code that onActivityResult switches on
 * to build the reply. The left and right action-bar panels are rebuilt from menu item data and
 * published together, and their clicks go through one ItemClickDispatcher. onActivityCreated must
 * run before any bridge call, because it assigns webView and mainModel, which the replies use.
 */
package com.talvalin.insurance.modules.appmain.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvalin.insurance.KeyJni;
import com.talvalin.insurance.R;
import com.talvalin.insurance.appbase.EnvConfig;
import com.talvalin.insurance.appbase.HQAppManager;
import com.talvalin.insurance.application.AppBaseApplication;
import com.talvalin.insurance.modulebase.BaseResponse;
import com.talvalin.insurance.modulebase.Continuation;
import com.talvalin.insurance.modulebase.DictJsResult;
import com.talvalin.insurance.modulebase.DictListJsResult;
import com.talvalin.insurance.modulebase.Dictionary;
import com.talvalin.insurance.modulebase.RequestBaseItem;
import com.talvalin.insurance.modulebase.ResponseBean;
import com.talvalin.insurance.modules.FaceRecognize.activity.RecognizeCameraActivity;
import com.talvalin.insurance.modules.FaceRecognize.activity.RecognizingActivity;
import com.talvalin.insurance.modules.appmain.activity.MainActivity;
import com.talvalin.insurance.modules.appmain.jsonbean.FaceAuthorizationRequest;
import com.talvalin.insurance.modules.appmain.jsonbean.LiveAuthorizationRequest;
import com.talvalin.insurance.modules.appmain.jsonbean.MapCordinatesVo;
import com.talvalin.insurance.modules.appmain.jsonbean.OcrParam;
import com.talvalin.insurance.modules.appmain.jsonbean.TakeCompareJSResult;
import com.talvalin.insurance.modules.appmain.jsonbean.UploadImageParam;
import com.talvalin.insurance.modules.appmain.jsonbean.UploadImageResult;
import com.talvalin.insurance.modules.appmain.viewmodel.MainModel;
import com.talvalin.insurance.modules.usercenter.activity.LoginActivity;
import com.talvalin.insurance.modules.usercenter.jsonbean.UserProfile;
import com.talvalin.insurance.modules.usercenter.viewmodel.UserCenterViewModel;
import com.imnjh.imagepicker.activity.PickerActivity;
import com.talvalin.insurance.imagepicker.SingleFileLimitInterceptor;
import com.talvalin.insurance.imagepicker.cache.CacheManager;
import com.talvalin.insurance.receiver.PhoneStateReciver;
import com.talvalin.insurance.util.AppStateManager;
import com.talvalin.insurance.util.CoordinateConverter;
import com.talvalin.insurance.util.FileCopier;
import com.talvalin.insurance.util.HmacMd5Signer;
import com.talvalin.insurance.util.ImageUtils;
import com.talvalin.insurance.util.ResultCallbackHolder;
import com.talvalin.insurance.util.Sha256Util;
import com.talvalin.insurance.util.UrlRouter;
import com.talvalin.insurance.util.WxShareHelper;
import com.talvalin.insurance.webview.BaseInfoBean;
import com.talvalin.insurance.webview.GPSData;
import com.talvalin.insurance.webview.LocationBean;
import com.talvalin.insurance.webview.ZAWebChromeClient;
import com.talvalin.insurance.webview.ZAWebView;
import com.talvalin.insurance.widget.share.ShareChannel;
import com.minofen.appbasemodule.download.ImageManager;
import com.minofen.appbasemodule.ui.ActionBarPanel;
import com.minofen.appbasemodule.ui.FragmentBase;
import com.minofen.appbasemodule.utils.GsonUtil;
import com.minofen.appbasemodule.utils.Utils;
import com.minofen.appbasemodule.utils.ZALog;
import com.minofen.appbasemodule.webview.LocalShareData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Pair;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Implements the chrome client's file-chooser listener, so page file inputs reach
 * onOpenFileChooser or onShowFileChooser here and are answered through deliverFileChooserResult.
 */
public class HQWebViewFragment extends FragmentBase implements ZAWebChromeClient.OnShowFileChooserListener {
    /**
     * Assigned in onActivityCreated and null before it; invokeJavaScript checks for null, but the
     * bridge methods use it directly.
     */
    protected ZAWebView webView;
    /**
     * Rebuilt by every setLeftActionBar call. setActionBarPanel always receives this together with
     * rightPanel, so rebuilding one side re-publishes the other side's current adapter.
     */
    ActionBarPanel.BasePanelAdapter leftPanel;
    /**
     * Replaced by setRightActionBar, or by setLeftActionBar when showClose is true, in which case
     * the close item takes the place of any menu items shown before.
     */
    ActionBarPanel.BasePanelAdapter rightPanel;
    /**
     * The data of the left item last installed; goBackInWebView runs its javascript, if it has
     * any, instead of navigating back.
     */
    ZAWebView.MenuItemData currentMenuItem;
    /**
     * Unfiltered list last passed to setRightActionBar. The share and menu bridge methods edit
     * this same list and then re-publish it, and setFragmentActionBar re-installs it.
     */
    List<ZAWebView.MenuItemData> menuItems;
    WxShareHelper shareHelper;
    /**
     * One dispatcher for the fragment's whole life; set*ActionBar only swap its left and right
     * listeners, so the instance given to setActionBarPanel stays valid.
     */
    private ItemClickDispatcher itemClickDispatcher = new ItemClickDispatcher();
    MainModel mainModel;
    /**
     * When true, setLeftActionBar adds a close item on the right and onActivityCreated logs the
     * history index after each page load; initFromArguments sets it from the showclose extra or
     * argument.
     */
    boolean showClose = false;
    /**
     * Created on first use by handleBackPressed.
     */
    private BackPressedListener backPressedHandler;

    /**
     * Callback from the single-Uri chooser path; kept until deliverFileChooserResult answers it
     * and then cleared.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Callback from onShowFileChooser; the WebView expects one answer per chooser, so
     * deliverFileChooserResult clears it once answered.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Only stored and returned to the page; it starts as an empty string.
     */
    private String badgeNumber = "";
    /**
     * Created and registered on the first phoneCall only, then reused; onDestroy unregisters it.
     */
    private PhoneStateReciver phoneStateReceiver;
    /**
     * Page function that receives the request-108 result; takeUserImag falls back to
     * "_takeUserImag_" when no name is given.
     */
    private String userImagCallback;
    /**
     * Page function for the request-112 result. Its value also picks the encoding there:
     * "recognizeCallbackNoPreffix" gets plain base64, any other name gets a data URI.
     */
    public String recognizeCallback = "name";
    /**
     * Intent extra key under which faceRecognize passes the page's args to the camera activity.
     */
    public static String nameExtraKey = "name";

    /**
     * Parsed by takeUploadedUserImage and read back in request 102, which puts the chosen file
     * into it and replies to its callback.
     */
    UploadImageParam uploadParam = null;

    /**
     * Set by setWebviewTheme. Panels read its text colour when they are built and fall back to
     * black while it is null.
     */
    private ZAWebView.ThemeData theme;
    /**
     * Left item used by setFragmentActionBar. It is only titled, and shown by onActivityCreated,
     * when the host activity is not MainActivity.
     */
    private ZAWebView.MenuItemData backMenuItem;

    /**
     * Sets the layout and share helper, then subscribes to AppStateManager events. When an
     * EmptyActionCallback arrives (login() posts one), every fragment subscribed this way clears
     * all WebView cookies.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.webview_root_layout);
        shareHelper = WxShareHelper.getInstance(getContext());
        // The cast in call expects every object posted to AppStateManager to be an ActionCallback.
        AppStateManager.getInstance().toObservable().subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                onAction((AppStateManager.ActionCallback) o);
            }

            public void onAction(AppStateManager.ActionCallback action) {
                if (action instanceof MainActivity.EmptyActionCallback) {
                    clearCookies();
                }
            }
        });
    }

    /**
     * Page address to load. setUrl sets it, and initFromArguments overrides it with a non-empty
     * url extra or argument.
     */
    String url;

    /**
     * Only stores the address, and only when it is non-empty, so an empty value keeps the earlier
     * url. The page loads at the next initFromArguments call, not here.
     */
    public void setUrl(String url) {
        if (Utils.isEmpty(url)) {
            return;
        }

        this.url = url;

    }

    /**
     * Wires the fragment to its view. mainModel and webView are set before anything else because
     * the theme, callbacks and initFromArguments all need them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The model is scoped to this fragment, so every bridge method sees the same MainModel
        // instance (fetchStandardImage makes its own instead).
        mainModel = ViewModelProviders.of(this).get(MainModel.class);
        webView = getView().findViewById(R.id.webview);
        if (theme != null) {
            // A theme set before the view existed only recorded its data; its background colour is
            // applied here.
            setActionBarBackground(new ColorDrawable(theme.getBackgroundColor()));
        }
        // Bridge calls from the page reach webViewCallback, and file choosers reach this
        // fragment's listener methods.
        webView.setWebViewShareCallback(webViewCallback);
        webView.setOnShowFileChooserListener(this);
        webView.getSettings().setAppCacheEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents follows the environment flag; the API is only
            // called on KitKat or newer.
            ZAWebView.setWebContentsDebuggingEnabled(EnvConfig.isDevEnvironment());
        }

        backMenuItem = new ZAWebView.MenuItemData();
        // Inside MainActivity no back item is installed here; elsewhere the back title makes
        // setLeftActionBar show the back icon.
        if (!(getActivity() instanceof MainActivity)) {
            backMenuItem.setTitle("返回");
            setLeftActionBar(backMenuItem);
        }

        // Logs the current history index after each page load, purely as diagnostics.
        if (showClose) {
            webView.setWebviewStateCallback(new ZAWebView.WebviewStateCallback() {
                @Override
                public void pageLoadingFinish() {
                    ZALog.d("webview", "current page index = " + webView.copyBackForwardList().getCurrentIndex());
                }
            });
        }

        initFromArguments();
    }

    public ZAWebView getWebView() {
        return webView;
    }

    /**
     * Reads url, webtype, showclose and title from the fragment arguments when they exist,
     * otherwise from the activity intent; the two sources are never mixed. For example, arguments
     * holding only "url" leave webType null, showClose false and the title at the app name.
     */
    private void initFromArguments() {
        // Skipped while detached, because getActivity and getResources need a host.
        if (!isAdded())
            return;
        showActionBar(true);
        Intent data = getActivity().getIntent();
        Bundle args = getArguments();
        String u = args == null ? data.getStringExtra("url") : args.getString("url");
        webType = args == null ? data.getStringExtra("webtype") : args.getString("webtype");
        showClose = args == null ? data.getBooleanExtra("showclose", false) : args.getBoolean("showclose", false);
        //taking url(u) passes from intent
        if (!Utils.isEmpty(u)) {
            url = u;
        }

        // Loads on every call, so each setFragmentActionBar call reloads the page when an address
        // is known.
        if (!Utils.isEmpty(url))
            webView.loadUrl(url);

        String webview_title = args == null ? data.getStringExtra("webview_title") : args
                .getString("webview_title");
        // Falls back to the app name when no title is given.
        setActionBarTitle(Utils.isEmpty(webview_title) ? getResources().getString(
                R.string.app_name) : webview_title);
    }

    /**
     * Re-applies the page state when the host asks the fragment to redraw its bar:
     * initFromArguments reloads the url, then both panels are rebuilt from backMenuItem and the
     * stored menuItems. setRightActionBar returns early on a null or empty list, leaving whatever
     * right panel setLeftActionBar built.
     */
    @Override
    public void setFragmentActionBar() {
        initFromArguments();
        setLeftActionBar(backMenuItem);
        setRightActionBar(menuItems);
    }

    /**
     * Builds a one-item left panel from the given data, makes that data the current back item, and
     * routes its click to goBackInWebView or closing the activity. When showClose is true it also
     * replaces the right panel with a single close item before both panels are published.
     */
    public void setLeftActionBar(final ZAWebView.MenuItemData data) {
        ZALog.e("jordan", "hq fragment = setLeftActionBarPanel " + getActivity());

        // Without a host nothing changes, and currentMenuItem keeps its earlier value.
        if (getActivity() == null)
            return;
        showActionBar(true);
        leftPanel = new ActionBarPanel.BasePanelAdapter(getActivity(), ActionBarPanel.PanelType.LEFT);
        Object icon = data.getIcon();
        // An item titled with the back text always gets the grey back icon, whatever icon the data
        // carries.
        if ("返回".equals(data.getRealTitle())) {
            if (theme != null) {
                theme.getStyle();
            }
            icon = getResources().getDrawable(R.mipmap.icon_back_gray);
        }
        // The text colour comes from the theme, or black when none is set.
        leftPanel.addPanelItem(icon, data.getRealTitle(), theme == null ? Color.BLACK : theme.getTextColor());
        leftPanel.showItem(0, true);
        leftPanel.setTag(data);
        // From here on goBackInWebView runs this item's javascript instead of navigating.
        currentMenuItem = data;
        itemClickDispatcher.setLeftListener(new ActionBarPanel.BasePanelAdapter.onItemClickListener() {
            @Override
            public void onItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.BasePanelAdapter baseAdapter, View view, int viewId) {

                if (panelType == ActionBarPanel.PanelType.LEFT) {
                    if (panelType == ActionBarPanel.PanelType.LEFT) {
                        // Index 0 is the only left item. A back that the page or web history does
                        // not handle closes the activity through handleBackPressed.
                        switch (viewId) {
                            case 0:
                                if (!goBackInWebView()) {
                                    handleBackPressed();
                                    ZALog.d("webview", "onItemClick: false");
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });

        if (showClose) {
            // The close item is index 0 of a new right adapter; its click finishes the host
            // activity.
            rightPanel = new ActionBarPanel.BasePanelAdapter(getActivity(), ActionBarPanel.PanelType.RIGHT);
            rightPanel.addPanelItem(null, "关闭");
            rightPanel.showItem(0, true);
            itemClickDispatcher.setRightListener(new ActionBarPanel.BasePanelAdapter.onItemClickListener() {
                @Override
                public void onItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.BasePanelAdapter basePanelAdapter, View view, int viewId) {
                    if (panelType == ActionBarPanel.PanelType.RIGHT) {
                        if (viewId == 0) {
                            finishActivity();
                        }
                    }
                }
            });
        }
        setActionBarPanel(leftPanel, rightPanel, itemClickDispatcher);
    }

    /**
     * Null-safe wrapper used by shareLocally's result callback.
     */
    public void invokeJavaScript(String callbackName, String result) {
        if (webView != null)
            webView.invokeJavaScriptMethod(callbackName, result);
    }

    /**
     * Publishes the given items as the right panel, skipping null entries; panel index i maps to
     * filtered.get(i). A click runs the item's javascript when it has one, otherwise loads its
     * url, otherwise shares its attached data. If the list has no non-null item, or there is no
     * host, nothing changes, not even this.menuItems.
     */
    public void setRightActionBar(List<ZAWebView.MenuItemData> menuItems) {
        final List<ZAWebView.MenuItemData> filtered = filterNonNull(menuItems);
        if (getActivity() == null || filtered == null || filtered.size() == 0) {
            return;
        }
        // Keeps the caller's list, nulls included, so later edits by the share or menu bridge
        // methods apply to the same list.
        this.menuItems = menuItems;
        rightPanel = new ActionBarPanel.BasePanelAdapter(getActivity(), ActionBarPanel.PanelType.RIGHT);
        Object icon = null;
        for (int i = 0; i < filtered.size(); i++) {
            icon = null;
            ZAWebView.MenuItemData m = filtered.get(i);
            String title = m.getRealTitle();
            // A title of the search text, surrounding spaces ignored, gets the grey search icon;
            // an item's own icon overrides it on the next step.
            if (!Utils.isEmpty(title) && title.trim().equals("搜索")) {
                if (theme != null) {
                    theme.getStyle();
                }
                icon = getResources().getDrawable(R.mipmap.icon_search_grey);
            }
            if (m.getIcon() != null)
                icon = m.getIcon();
            rightPanel.addPanelItem(icon, title, theme == null ? Color.BLACK : theme.getTextColor());
            rightPanel.showItem(i, true);
        }
        itemClickDispatcher.setRightListener(new ActionBarPanel.BasePanelAdapter.onItemClickListener() {
            @Override
            public void onItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.BasePanelAdapter basePanelAdapter, View view, int viewId) {
                // viewId indexes filtered, not menuItems; the two differ only when the list holds
                // nulls, for example [a, null, b] shows a at 0 and b at 1.
                ZAWebView.MenuItemData data = filtered.get(viewId);
                if (!TextUtils.isEmpty(data.getJavascript())) {
                    webView.invokeJavaScriptMethod(data.getJavascript(), data.getParams());
                } else if (!TextUtils.isEmpty(data.getUrl())) {
                    webView.loadUrl(data.getUrl());
                } else if (data.getAttachData() != null) {
                    LocalShareData shareData = null;
                    // Attach data can be a LocalShareData or any object that Gson can convert. A
                    // round trip through JSON turns it into LocalShareData, and a parse failure
                    // leaves it null, which shows the empty-share message.
                    if (data.getAttachData() instanceof LocalShareData) {
                        shareData = (LocalShareData) data.getAttachData();
                    } else {
                        String json = GsonUtil.gson.toJson(data.getAttachData());
                        Type t = new TypeToken<LocalShareData>() {
                        }.getType();
                        try {
                            shareData = GsonUtil.gson.fromJson(json, t);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (shareData == null) {
                        showResultInfo("分享数据为空");
                    } else {
                        // The share is tagged with this page's webType before the share callback
                        // is registered and the channel sheet is shown.
                        shareData.shareType = webType;
                        shareLocally(shareData);
                        new ShareChannel(getActivity(), shareData).show();
                    }
                }
            }
        });
        setActionBarPanel(leftPanel, rightPanel, itemClickDispatcher);
    }

    /**
     * Returns a new list holding only the non-null items, or null when the input is null, empty or
     * all null; for example [a, null, b] gives [a, b] and [null] gives null.
     */
    private List<ZAWebView.MenuItemData> filterNonNull(List<ZAWebView.MenuItemData> menuItems) {
        if (menuItems == null || menuItems.size() == 0) return null;
        List<ZAWebView.MenuItemData> filtered = new ArrayList<>();
        for (ZAWebView.MenuItemData data : menuItems) {
            if (data != null) {
                filtered.add(data);
            }
        }
        if (filtered.size() == 0) return null;
        else return filtered;
    }

    /**
     * Expects a host activity; each caller runs while the fragment is attached.
     */
    private void finishActivity() {
        getActivity().finish();
    }

    /**
     * A back key-down is consumed when goBackInWebView handles it. Otherwise the activity is
     * finished and the event still goes to super; other keys and key-ups go straight to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (goBackInWebView()) {
                return true;
            }
            ZALog.d("webview", "onKeyDown: false");
            getActivity().finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Tells whether a back step was handled inside the page. The current left item's javascript
     * comes first, then the web history. For example, history [A, B] at index 1 goes back to A,
     * while index 0 returns false and the caller closes the screen.
     */
    private boolean goBackInWebView() {
        if (currentMenuItem != null) {
            ZAWebView.MenuItemData item = (ZAWebView.MenuItemData) currentMenuItem;
            ZALog.d("webview", "item = " + item.getJavascript());
            // A back item with a script hands the whole back decision to the page, so no history
            // step happens even when one is possible.
            if (!Utils.isEmpty(item.getJavascript())) {
                webView.invokeJavaScriptMethod(item.getJavascript(), item.getParams());
                return true;
            }
        }

        if (webView != null && webView.copyBackForwardList().getCurrentIndex() > 0 &&
                webView.copyBackForwardList() != null
                && webView.copyBackForwardList().getCurrentItem() != null
                && webView.copyBackForwardList().getCurrentItem().getOriginalUrl() != null) {
            if (webView.canGoBack()) {
                String originalUrl = webView.copyBackForwardList().getCurrentItem().getOriginalUrl();
                // The cookies of the page being left are synced before goBack, so the previous
                // page starts with that session state.
                webView.synCookies(getActivity(), originalUrl);
                webView.goBack();
                return true;
            }
        }

        return false;
    }


    /**
     * Removes every cookie in the app's WebView cookie store, not only this page's cookies.
     */
    private void clearCookies() {
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Any failure along the profile, user and member chain, such as a missing logged-in member,
     * yields null. Callers treat null as "log in again" and name the per-member cache folder after
     * the id otherwise.
     */
    private String getMemberId() {
        try {
            ZALog.d("webview", "getMemberId: " + UserProfile.get().getJybUser());
            return UserProfile.get().getJybUser().getMember().getMemberId();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Bridge implementation handed to the ZAWebView. Each method serves one page request, and the
     * answer goes back by invokeJavaScriptMethod with the page's callback name, either directly or
     * after an activity, network or location result arrives.
     */
    ZAWebView.WebViewJavaScriptCallback webViewCallback = new ZAWebView.WebViewJavaScriptCallback() {

        // Opens the face camera; onActivityResult case 108 stores the photo in the member folder
        // and replies to userImagCallback.
        @Override
        public void takeUserImag(String viewID) {
            ZALog.d("webview", "takeUserImag: " + viewID);
            userImagCallback = TextUtils.isEmpty(viewID) ? "_takeUserImag_" : viewID;
            Intent intent = new Intent(getActivity(), RecognizeCameraActivity.class);
            startActivityForResult(intent, 108);
        }

        // Dials at once with ACTION_CALL instead of opening the dialer. The first call also
        // registers a phone-state receiver that forwards each state change to the page as an
        // onCallEvent event with the event and the number.
        @Override
        public void phoneCall(String phoneNumber) {
            ZALog.d("webview", "phoneCall: " + phoneNumber);
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            startActivity(intent);
            if (phoneStateReceiver == null) {
                // 通话状态（呼入、呼出、接通、挂断、未接）通知页面
                phoneStateReceiver = new PhoneStateReciver((event, number) ->
                        webView.sendJSEvent("onCallEvent", new Pair<>("event", event), new Pair<>("number", number)));
                getActivity().registerReceiver(phoneStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
            }
        }

        // NEW_TASK starts MainActivity without finishing this screen.
        @Override
        public void gotoMain() {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }


        // Opens the app's own image picker, camera only or camera and gallery, with optional
        // cropping to w x h. The crop output goes to a new crop_<millis>.jpg in the image cache,
        // and case 101 returns the result.
        @Override
        public void takeUserImage(boolean onlyUseCamera, boolean needZoom, int w, int h) {
            Intent intent = new Intent();
            if (onlyUseCamera) {
                intent.setAction("com.talvalin.insurance.imageselect.capture");
            } else {
                intent.setAction("com.talvalin.insurance.imageselect.all");
            }
            // The package restriction keeps the implicit picker action inside this app.
            intent.setPackage(getContext().getPackageName());
            intent.putExtra("crop", needZoom);
            intent.putExtra("crop_image_width", w);
            intent.putExtra("crop_image_height", h);
            intent.putExtra(PickerActivity.PARAM_CROP_FILE_PATH, new File(CacheManager.getInstance().getImageCache().getInstance(),
                    "crop_" + System.currentTimeMillis() + ".jpg").getPath());
            startActivityForResult(intent, 101);
        }

        // Opens the gallery picker for up to count images, clamped to at least 1, so 0 or -3 both
        // allow one image; case 109 returns them.
        @Override
        public void takeUserImageMultiple(int count) {
            Intent intent = new Intent("com.talvalin.insurance.imageselect.all");
            intent.setPackage(activityBase.getPackageName());
            intent.putExtra("image_max_count", Math.max(1, count));
            startActivityForResult(intent, 109);
        }

        // Looks up a whole dictionary list for the page. getDictionary is a Kotlin suspend
        // function called from Java with a hand-written Continuation. It either returns the result
        // at once or returns COROUTINE_SUSPENDED and calls resume later, so both paths meet in
        // handleResponse.
        @Override
        public void getDicDataByType(final String asString, final String callbackName) {
            Continuation callback = new Continuation() {
                @Override
                public CoroutineContext getContext() {
                    return EmptyCoroutineContext.INSTANCE;
                }

                @Override
                public void resume(Object o) {
                    handleResponse((ResponseBean) o);
                }

                @Override
                public void resumeWithException(Throwable throwable) {

                }

                public void handleResponse(ResponseBean data) {
                    // A null model result falls back to the dictionary shipped as
                    // assets/dict/<type>, read in a single read of available() bytes.
                    if (data == null) {
                        InputStream in = null;
                        try {
                            in = getActivity().getResources().getAssets().open("dict/"+asString);
                            byte[] buffer = new byte[in.available()];
                            in.read(buffer);
                            String json = new String(buffer);
                            ResponseBean dictionary = GsonUtil.gson.fromJson(json, ResponseBean.class);
                            // The occupation dictionary has its own item list; every other type
                            // answers with the item list of its first dictionary entry.
                            if (asString.equals("occupation")) {
                                webView.invokeJavaScriptMethod(callbackName, GsonUtil.gson.toJson(new DictListJsResult("true", asString, null, dictionary.getOccupation().getOccItemList())));
                            } else {
                                webView.invokeJavaScriptMethod(callbackName, GsonUtil.gson.toJson(new DictListJsResult
                                        ("true", asString, null, dictionary.getDictionary().get(0).getDictItemList())));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (asString.equals("occupation")) {
                            webView.invokeJavaScriptMethod(callbackName, GsonUtil.gson.toJson(new DictListJsResult
                                    ("true", asString, null, data.getOccupation().getOccItemList())));
                        } else {
                            webView.invokeJavaScriptMethod(callbackName, GsonUtil.gson.toJson(new DictListJsResult
                                    ("true", asString, null, data.getDictionary().get(0).getDictItemList())));
                        }
                    }
                }
            };
            // getDictionary returns its result at once when the file was read without suspending
            Object result = mainModel.getDictionary(asString, callback);
            if (result != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                callback.resume(result);
            }
        }

        // Finds one dictionary item whose value equals code and sends it to the page, falling back
        // to the asset copy when the model returns null. With no dictionary at all the reply is a
        // "false" result. When no item matches, or a lookup throws, nothing is sent.
        @Override
        public void getDicItemByValue(final String asString, String code, final String callbackName) {
            Continuation callback = new Continuation() {
                @Override
                public CoroutineContext getContext() {
                    return EmptyCoroutineContext.INSTANCE;
                }

                @Override
                public void resume(Object o) {
                    handleResponse((ResponseBean) o);
                }

                @Override
                public void resumeWithException(Throwable throwable) {

                }

                public void handleResponse(ResponseBean data) {
                    if (data == null) {
                        data = readAssetDictionary(asString);
                    }
                    if (data == null){
                        webView.invokeJavaScriptMethod(callbackName, GsonUtil.gson.toJson(new DictJsResult
                                ("false", asString, null, null)));
                        return;
                    }
                    try {
                        // For occupation the occupation list is searched first; a miss falls
                        // through to the general dictionary scan.
                        if (asString.equals("occupation")) {
                            Dictionary dictItems = data.getOccupation();
                            for (int j = 0; j < dictItems.getOccItemList().size(); j++) {
                                if (code.equals(dictItems.getOccItemList().get(j).getValue())) {
                                    webView.invokeJavaScriptMethod(callbackName, GsonUtil.gson.toJson(new DictJsResult("true", asString, dictItems.getOccItemList().get(j), null)));
                                    return;
                                }
                            }
                        }
                        // The label lets the first match end both loops, so at most one reply is
                        // sent even when the value occurs in several lists.
                        LabelLoop:
                        for (int j = 0; j < data.getDictionary().size(); j++) {
                            for (int k = 0; k < data.getDictionary().get(j).getDictItemList().size(); k++) {
                                if (data.getDictionary().get(j).getDictItemList().get(k).getValue().equals(code)) {
                                    webView.invokeJavaScriptMethod(callbackName, GsonUtil.gson.toJson(new DictJsResult("true", asString, data.getDictionary().get(j).getDictItemList().get(k), null)));
                                    break LabelLoop;
                                }
                            }

                        }
                    } catch (Exception e) {
                    }
                }
            };
            // getDictionary returns its result at once when the file was read without suspending
            Object result = mainModel.getDictionary(asString, callback);
            if (result != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                callback.resume(result);
            }
        }

        /** The dictionary shipped in assets/dict/<type>, or null. */
        private ResponseBean readAssetDictionary(String type) {
            // The stream is closed by try-with-resources; a missing asset gives null, and the
            // caller turns that into a "false" reply.
            try (InputStream in = getActivity().getAssets().open("dict/" + type)) {
                byte[] buffer = new byte[in.available()];
                in.read(buffer);
                return GsonUtil.gson.fromJson(new String(buffer), ResponseBean.class);
            } catch (IOException e) {
                return null;
            }
        }

        // Decodes a page image and saves it to the gallery off the main thread, then shows a
        // success or failure toast. The input may be a data URI or bare base64:
        // "data:image/png;base64,AAAA" splits into two parts and "AAAA" is decoded; input without
        // a comma is decoded whole; more than one comma decodes "".
        @Override
        public void savePictureToAlbum(String base64Image) {
            ZALog.d("webview", "savePictureToAlbum: " + base64Image);
            Observable.just(base64Image)
                    .map(new Function<String, Bitmap>() {
                        @Override
                        public Bitmap apply(String encodedImage) throws Exception {
                            String[] parts = encodedImage.split(",");
                            String base64;
                            if (parts.length == 1) {
                                base64 = parts[0];
                            } else if (parts.length == 2) {
                                base64 = parts[1];
                            } else {
                                base64 = "";
                            }
                            return ImageUtils.base64ToBitmap(base64);
                        }
                    }).map(new Function<Bitmap, File>() {
                @Override
                public File apply(Bitmap bitmap) throws Exception {
                    // A bitmap that fails to decode becomes a null file and then false, so the
                    // user sees the failure toast and no error is raised.
                    if (bitmap == null) {
                        return null;
                    } else {
                        File file = ImageUtils.saveToGallery(bitmap);
                        return file;
                    }

                }
            }).map(new Function<File, Boolean>() {
                @Override
                public Boolean apply(File file) throws Exception {
                    if (file == null) {
                        return false;
                    } else {
                        // The gallery is told about the new file so it shows up without a rescan.
                        ImageUtils.notifyGallery(file);
                        return true;
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean success) throws Exception {
                            Toast.makeText(getContext(), success ? "保存成功" : "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    });


        }

        // Logs the user out locally without a server call. It drops token, user and member data,
        // saves the profile, clears cookies and opens the login screen. The EmptyActionCallback it
        // posts makes every fragment subscribed in onCreate clear cookies as well; this activity
        // stays open.
        @Override
        public void login() {
            UserProfile profile = UserProfile.get();
            profile.setUserToken(null);
            profile.setJybUser(null);
            profile.setUser(null);
            profile.save();

            clearCookies();
            Intent login = new Intent(getActivity(), LoginActivity.class);
            HQWebViewFragment.this.startActivity(login);
            AppStateManager.getInstance().post(new MainActivity.EmptyActionCallback());
        }

        // Logs out through the server, with a progress dialog shown until one of the two LiveData
        // observers fires. The observers are attached after logout() starts; LiveData hands an
        // observer its latest value when it subscribes, so a result that arrived first is still
        // delivered.
        @Override
        public void logout() {
            ZALog.d("webview", "logout: ");
            showProgress(true);
            UserCenterViewModel viewModel = ViewModelProviders.of(HQWebViewFragment.this).get(UserCenterViewModel.class);
            viewModel.logout();
            viewModel.getLogoutResult().observe(HQWebViewFragment.this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    handleLogoutResult(s);
                }

                // On success the profile is cleared as in login(), the app's external cache folder
                // is deleted (it holds the per-member photo folders), and the login screen
                // replaces this one.
                public void handleLogoutResult(String data) {
                    showProgress(false);
                    UserProfile profile = UserProfile.get();
                    profile.setUserToken(null);
                    profile.setUser(null);
                    profile.setJybUser(null);
                    profile.save();

                    File file = HQAppManager.instance.getApplicationContext().getExternalCacheDir();
                    if (file.exists()) {
                        com.imnjh.imagepicker.util.FileUtil.deleteDirectory(file);
                    }
                    Intent login = new Intent(getActivity(), LoginActivity.class);
                    startActivity(login);
                    finishActivity();
                }
            });
            viewModel.getErrorMessage().observe(HQWebViewFragment.this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    showLogoutError(s);
                }

                public void showLogoutError(String data) {
                    showProgress(false);
                    showResultInfo(data);
                }
            });
        }


        // Sends the whole UserProfile object, serialized by Gson, to the page.
        @Override
        public void getUserInfo(String callbackName) {
            webView.invokeJavaScriptMethod(callbackName, GsonUtil.gson.toJson(UserProfile.get()));
        }

        // Sends the shared request base header, which carries the device fields, as JSON.
        @Override
        public void getDeviceInfo(String callbackName) {

            webView.invokeJavaScriptMethod(callbackName, GsonUtil.gson.toJson(RequestBaseItem.BaseHeader.getInstance()));
        }

        @Override
        public void hideSearchBox(boolean visible) {
        }

        // Opens the SMS app addressed to every number, joined by semicolons: ["123", "456"] gives
        // "smsto:123;456", and a null array gives "smsto:". A failure to start an SMS app is only
        // printed.
        @Override
        public void sendSms(String[] phoneNumber, String smsBody) {
            int length = phoneNumber == null ? 0 : phoneNumber.length;
            String sendToAllUri = "smsto:";
            for (int i = 0; i < length; i++)
                sendToAllUri += i == 0 ? phoneNumber[i] : ";" + phoneNumber[i];
            Uri uri = null;
            try {
                uri = Uri.parse(sendToAllUri);
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
                sendIntent.putExtra("sms_body", smsBody);
                startActivity(sendIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returns the value the page last set, or "" before any call.
        @Override
        public String getApplicationIconBadgeNumber() {

            return badgeNumber;
        }

        @Override
        public void setApplicationIconBadgeNumber(String badgeNumber) {
            HQWebViewFragment.this.badgeNumber = badgeNumber;
            ZALog.d("webview", "setApplicationIconBadgeNumber: " + badgeNumber);
            boolean isMainActivity = getActivity() instanceof MainActivity;
        }

        // A new random UUID on every call.
        @Override
        public String getuuID() {

            return UUID.randomUUID() + "";
        }

        @Override
        public void setAlias(final ZAWebView.AliasBean bean) {
            JPushInterface.setAlias(getActivity(), 0, "");
        }

        // Stores the theme and makes the action bar white. Once the activity exists, the texts
        // already in both panels and the title are recoloured in place; panels built later read
        // the theme themselves.
        @Override
        public void setWebviewTheme(ZAWebView.ThemeData data) {
            if (data == null)
                return;
            HQWebViewFragment.this.theme = data;
            setActionBarBackground(new ColorDrawable(Color.WHITE));
            if (isActivityCreated && getActivity() != null) {
                ViewGroup leftPanel = (ViewGroup) getActivity().findViewById(R.id.actionbar_left_panel);
                ViewGroup rightPanel = (ViewGroup) getActivity().findViewById(R.id.actionbar_right_panel);
                applyPanelTextColor(leftPanel);
                applyPanelTextColor(rightPanel);
                ((TextView) getActivity().findViewById(R.id.za_title_txt)).setTextColor(data.getTextColor());
            }
        }

        // Shows the share sheet at once. The share is tagged with webType and its result callback
        // registered first.
        @Override
        public void appLocalShare(LocalShareData data) {
            data.shareType = webType;
            shareLocally(data);
            new ShareChannel(getActivity(), data).show();
        }

        // Adds, or replaces, a share item in the right panel. With an iconUrl, the item is added
        // only after the icon download calls back; without one, it is added at once.
        @Override
        public void setAppLocalShareData(final LocalShareData data) {
            ZALog.e("webview", "set app local share data = " + data.url);
            data.shareType = webType;
            shareLocally(data);

            final ZAWebView.ShareMenuItemData item = new ZAWebView.ShareMenuItemData();

            if (!TextUtils.isEmpty(data.iconUrl)) {
                ImageManager.instance().startDownloadImage(0,
                        data.iconUrl,
                        null,
                        new ImageManager.ImageDownloadCallback() {
                            @Override
                            public void downloadCallback(String url, boolean success, Bitmap bitmap, Object obj) {
                                item.setIcon(bitmap);
                                addShareMenuItem(item, data);
                            }
                        });
            } else {
                addShareMenuItem(item, data);
            }
        }

        // Share items carry their LocalShareData as attach data. The first existing one is removed
        // before the new item is added, so repeated calls do not pile up share buttons; the loop
        // stops right after the removal, so the list is never changed while it is still being
        // iterated. An item with an icon gets an empty title.
        private void addShareMenuItem(ZAWebView.ShareMenuItemData item, final LocalShareData data) {
            if (TextUtils.isEmpty(data.iconUrl))
                item.setTitle("分享");
            else item.setTitle("");
            item.setAttachData(data);
            if (menuItems == null) {
                menuItems = new ArrayList<>();
            }
            for (ZAWebView.MenuItemData p : menuItems) {
                if (p != null && p.getAttachData() != null && p.getAttachData() instanceof LocalShareData) {
                    menuItems.remove(p);
                    break;
                }
            }
            menuItems.add(item);
            setRightActionBar(menuItems);
        }

        // Downloads the share image and, on success, shares a mini program with it; a failed
        // download shows a toast and shares nothing.
        @Override
        public void setAppLocalShareMiniData(final LocalShareData data) {
            ZALog.e("webview", "set app local share data = " + data.url);
            shareLocally(data);
            ImageManager.instance().startDownloadImage(0,
                    data.imageUrl,
                    null,
                    new ImageManager.ImageDownloadCallback() {
                        @Override
                        public void downloadCallback(String url, boolean success, Bitmap bitmap, Object obj) {
                            ZALog.d("download callback = " + success + " image = " + bitmap);
                            if (success && bitmap != null) {
                                // Scales to a height of 100 and keeps the aspect ratio: a 300 x
                                // 150 image becomes 200 x 100.
                                bitmap = Bitmap.createScaledBitmap(bitmap, (int) ((float) bitmap.getWidth() / bitmap.getHeight() * 100), 100, true);
                                shareHelper.shareMiniProgram(data.webPageUrl, data.path,
                                        data.title, bitmap, data.desc, 0);
                            } else {
                                Toast.makeText(getContext(), "分享图片下载失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }

        // Delegates to the host activity's progress dialog.
        @Override
        public void showAppLocalProgress(boolean show) {
            activityBase.showProgressDialog(show);
        }

        // Applies a whole bar description: black title, theme, left item and right items. The
        // theme is set before the panels are rebuilt so that they read its text colour.
        @Override
        public void setActionBar(ZAWebView.Theme data) {
            ZALog.d("webview", "setActionBar:111111 " + data);
            if (data == null)
                return;
            ZALog.d("webview", "setActionBar:2222222 " + data.toString());
            setActionBarTitle(data.getTitle(), Color.BLACK);
            setWebviewTheme(data.getTheme());
            setActionBarBackItem(data.getLeading());
            setWebviewMenuItems(data.getTrailing());
        }

        // Hands the url to UrlRouter to open outside this page.
        @Override
        public void openNewWindow(String url) {
            UrlRouter.UrlOpener.open(getContext(), url);
        }

        // Two close commands: the go-home constant brings MainActivity to the front with CLEAR_TOP
        // and finishes this screen, and the plain close constant only finishes. Any other name is
        // ignored.
        @Override
        public void closeWebview(String className) {
            if (getActivity() == null) return;
            if (className.equals(ZAWebView.Companion.getWEBVIEW_CLOSE_AND_GOHOME())) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finishActivity();
            } else if (className.equals(ZAWebView.Companion.getWEBVIEW_CLOSE())) {
                finishActivity();
            }
        }

        @Override
        public void setActionBarBackItem(ZAWebView.MenuItemData data) {
            setLeftActionBar(data);
        }

        // Replaces the right items with the given array. Items without an iconUrl are added at
        // once and published right away. Items with an iconUrl are added, title cleared, only when
        // their download calls back, so their order follows download completion. The panel is
        // rebuilt from such a callback only for the item at the last index.
        @Override
        public void setWebviewMenuItems(final ZAWebView.MenuItemData[] data) {
            if (menuItems == null) {
                menuItems = new ArrayList<>();
            }
            menuItems.clear();
            for (int j = 0; j < data.length; j++) {
                final ZAWebView.MenuItemData item = data[j];
                if (!TextUtils.isEmpty(item.getIconUrl())) {
                    final int itemIndex = j;
                    ImageManager.instance().startDownloadImage(0,
                            item.getIconUrl(),
                            null,
                            new ImageManager.ImageDownloadCallback() {
                                @Override
                                public void downloadCallback(String url, boolean success, Bitmap bitmap, Object obj) {
                                    item.setIcon(bitmap);
                                    menuItems.add(item);
                                    item.setTitle("");
                                    if (itemIndex == data.length - 1) {
                                        setRightActionBar(menuItems);
                                    }
                                }
                            });
                } else {
                    menuItems.add(item);
                }
            }
            setRightActionBar(menuItems);
        }

        // Sets the title, hides the right items and empties menuItems, so a later share or menu
        // call starts from an empty list.
        @Override
        public void setWebviewTitle(String title) {
            setActionBarTitle(title);
            setRightItemsVisible(false);
            if (menuItems != null) {
                for (int i = 0; i < menuItems.size(); i++) {
                    menuItems.clear();
                }
            }
        }

        // Type "1" toggles the left item, "2" the right items, "3" both; any other type does
        // nothing.
        @Override
        public void showActionBarPanel(String type, boolean flag) {
            if (type.equals("1") && leftPanel != null) {
                leftPanel.showItem(0, flag);
            } else if (type.equals("2") && rightPanel != null) {
                setRightItemsVisible(flag);
            } else if (type.equals("3")) {
                if (leftPanel != null) {
                    leftPanel.showItem(0, flag);
                }
                setRightItemsVisible(flag);
            }
        }

        // Toggles each right item; with no right panel the count is 0 and nothing happens.
        private void setRightItemsVisible(boolean visible) {
            int count = rightPanel == null ? 0 : rightPanel.getCount();
            for (int i = 0; i < count; i++) {
                rightPanel.showItem(i, visible);
            }
        }

        // No-op without a host or base activity.
        @Override
        public void showActionBar(boolean flag) {
            if (getActivity() == null || activityBase == null) return;
            activityBase.showActionBar(flag);
        }

        @Override
        public void showToast(String msg) {
            showResultInfo(msg);
        }

        // Keeps the member's standard photo cache in <external cache>/<memberId>, where a file
        // matches when its name contains the image id. With a match, "D" deletes the matching
        // files, "U" deletes all others and "I" keeps everything; each replies code "0". Without a
        // match, "I" and "U" download and save <id>.jpg, while any other flag replies "-1".
        @Override
        public void saveStandardPhoto(final ZAWebView.JSParam param) {
            if (getMemberId() == null) {
                showResultInfo("数据异常,请重新登录再试");
                ZAWebView.SaveStandardPhotoData saveStandardPhotoData =
                        new ZAWebView.SaveStandardPhotoData("-1", "MemberId数据异常");
                webView.invokeJavaScriptMethod(param.getJavascript(), GsonUtil.gson.toJson(saveStandardPhotoData));
                return;
            }

            final String dirPath = getActivity().getExternalCacheDir().getPath() + File.separator
                    + getMemberId();
            if (hasFileContaining(dirPath, param.getParams().getStandardImageId())   /*文件存在*/) {
                if (param.getParams().getOperationFlag().equals("D")) {
                    deleteMatchingFiles(dirPath, param.getParams().getStandardImageId());
                    ZAWebView.SaveStandardPhotoData saveStandardPhotoData =
                            new ZAWebView.SaveStandardPhotoData("0", "");
                    webView.invokeJavaScriptMethod(param.getJavascript(
                    ), GsonUtil.gson.toJson(saveStandardPhotoData));
                } else if (param.getParams().getOperationFlag().equals("U")) {
                    deleteNonMatchingFiles(dirPath, param.getParams().getStandardImageId());
                    ZAWebView.SaveStandardPhotoData saveStandardPhotoData =
                            new ZAWebView.SaveStandardPhotoData("0", "");
                    webView.invokeJavaScriptMethod(param.getJavascript(
                    ), GsonUtil.gson.toJson(saveStandardPhotoData));

                } else if (param.getParams().getOperationFlag().equals("I")) {
                    ZAWebView.SaveStandardPhotoData saveStandardPhotoData =
                            new ZAWebView.SaveStandardPhotoData("0", "");
                    webView.invokeJavaScriptMethod(param.getJavascript(
                    ), GsonUtil.gson.toJson(saveStandardPhotoData));
                }

            } else /*文件不存在*/ {
                if (param.getParams().getOperationFlag().equals("I") ||
                        param.getParams().getOperationFlag().equals("U")) {
                    fetchStandardImage(param.getParams().getStandardImageId(), new Observer<String>() {
                        @Override
                        public void onChanged(String s) {
                            saveDownloadedImage(s);
                        }

                        // The folder is created one level deep under the external cache. A bitmap
                        // that does not decode shows a toast, and the page then gets no reply.
                        public void saveDownloadedImage(String base64Data) {
                            String filePath = dirPath + File.separator + param.getParams().getStandardImageId() + ".jpg";
                            File dir = new File(dirPath);
                            if (!dir.exists()) {
                                dir.mkdir();
                            }
                            Bitmap imageBitmap = ImageUtils.base64ToBitmap(base64Data);
                            if (imageBitmap == null) {
                                showResultInfo("Bitmap不正确");
                                return;
                            }
                            ImageUtils.saveBitmapAsJpeg(imageBitmap, filePath);
                            ImageUtils.getInstance().getZoomedImagePath(filePath);
                            ZAWebView.SaveStandardPhotoData saveStandardPhotoData =
                                    new ZAWebView.SaveStandardPhotoData("0", "已下载");
                            webView.invokeJavaScriptMethod(param.getJavascript(
                            ), GsonUtil.gson.toJson(saveStandardPhotoData));
                        }

                    });
                } else {
                    ZAWebView.SaveStandardPhotoData saveStandardPhotoData =
                            new ZAWebView.SaveStandardPhotoData("-1", "标准照不存在");
                    webView.invokeJavaScriptMethod(param.getJavascript(
                    ), GsonUtil.gson.toJson(saveStandardPhotoData));
                }
            }
        }

        /**
         * 判断当前文件夹下是否包含含有指定字符串的文件
         *
         * @param includingString 指定字符串
         */
        private boolean hasFileContaining(String dirPath, String includingString) {
            // Substring test on file names, so id "A" also matches "AB.jpg". A missing or
            // unreadable folder gives false, and so does a file with no name, since the scan stops
            // there.
            File file = new File(dirPath);
            if (!file.exists() || file.listFiles() == null)
                return false;
            for (File files : file.listFiles()) {
                if (files.getName() == null) {
                    break;
                }
                if (files.getName().contains(includingString)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 删除相应的标准照图片
         *
         * @param includingString 指定的标准照
         */
        private void deleteMatchingFiles(String dirPath, String includingString) {
            // Deletes every file whose name contains the id; a missing folder is a no-op.
            File file = new File(dirPath);
            if (!file.exists() || file.listFiles() == null)
                return;
            for (File files : file.listFiles()) {
                if (files.getName().contains(includingString)) {
                    files.delete();
                }
            }
        }

        /**
         * 删除其他标准照图片,只保留相应的标准照。
         *
         * @param includingString 指定的标准照
         */
        private void deleteNonMatchingFiles(String dirPath, String includingString) {
            // Deletes every file whose name does not contain the id, leaving only the matching
            // standard photo.
            File file = new File(dirPath);
            if (!file.exists() || file.listFiles() == null)
                return;
            for (File files : file.listFiles()) {
                if (!files.getName().contains(includingString)) {
                    files.delete();
                }
            }
        }

        // Stores the request in pendingJsParam and opens the camera. Case 110 sends the photo on
        // to the recognizing activity, and case 111 replies to pendingJsParam's javascript.
        @Override
        public void takeFaceCompare(ZAWebView.JSParam param) {
            if (getActivity() == null) {
                showResultInfo("App异常，请重启！!");
            } else {
                pendingJsParam = param;
                Intent intent = new Intent(getActivity(), RecognizeCameraActivity.class);
                startActivityForResult(intent, 110);
            }


        }

        // Reports whether the member's standard photo is cached. Without a member id the reply is
        // status "0". When a file matches the id, retry "1" deletes it and downloads again;
        // otherwise the reply is status "1", with the file as a data URI when needImage is "1".
        @Override
        public void getStandardImageInfo(final ZAWebView.JSParam param) {
            if (getActivity() == null) {
                showResultInfo("App异常，请重启！!");
            } else {
                ZALog.d("webview", "getStandardImageInfo: " + param.toString());
                final ZAWebView.StandardImageInfoData data = new ZAWebView.StandardImageInfoData();
                if (getMemberId() == null) {
                    showResultInfo("数据异常,请重新登录再试");
                    data.setStatus("0");
                    webView.invokeJavaScriptMethod(param.getJavascript(), GsonUtil.gson.toJson(data));
                    return;
                }
                final String dirPath = getActivity().getExternalCacheDir().getPath() + File.separator
                        + getMemberId();
                File file = new File(dirPath);
                if (!file.exists()) {
                    file.mkdir();
                }
                for (File files : file.listFiles()) {
                    if (files != null && files.getName() != null && files.getName().contains(param.getParams().getStandardImageId())
                    ) {
                        if ("1".equals(param.getParams().isRetry())) {
                            files.delete();
                            fetchAndReplyImage(param, dirPath, data);
                            return;
                        }
                        data.setStatus("1");
                        if ("1".equals(param.getParams().isNeedImage()) &&
                                !TextUtils.isEmpty(param.getParams().getStandardImageId())) {
                            data.setImageBase64(ImageUtils.encodeFileToDataUri(files.getPath()));
                        }
                        webView.invokeJavaScriptMethod(param.getJavascript(), GsonUtil.gson.toJson(data));
                        return;
                    }
                }

                // With nothing cached and no id there is nothing to download, so the reply is
                // status "0".
                if (TextUtils.isEmpty(param.getParams().getStandardImageId())   /*需要下载的标准照moduleId为空*/) {
                    data.setStatus("0");
                    webView.invokeJavaScriptMethod(param.getJavascript(), GsonUtil.gson.toJson(data));
                    return;
                }
                fetchAndReplyImage(param, dirPath, data);
            }
        }

        /**
         * 获取标准照,并通知JS
         */
        private void fetchAndReplyImage(final ZAWebView.JSParam param, final String dirPath,
                                        final ZAWebView.StandardImageInfoData data) {
            // Downloads, saves <id>.jpg in the member folder, then replies status "1", code "1".
            // The image is attached only when needImage is "1", and as the raw downloaded base64,
            // not the data URI that the cached path sends. A bitmap that does not decode shows a
            // toast and sends no reply.
            fetchStandardImage(param.getParams().getStandardImageId(), new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    handleFetchedImage(s);
                }

                public void handleFetchedImage(String base64Data) {

                    File dir = new File(dirPath);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    String filePath = dirPath + File.separator + param.getParams().getStandardImageId() + ".jpg";
                    Bitmap imageBitmap = ImageUtils.base64ToBitmap(base64Data);
                    if (imageBitmap == null) {
                        showResultInfo("Bitmap不正确");
                        return;
                    }
                    ImageUtils.saveBitmapAsJpeg(imageBitmap, filePath);
                    ImageUtils.getInstance().getZoomedImagePath(filePath);

                    //上面的代码先进行本地保存，后依照用户需求决定是否返回base64串。
                    if ("1".equals(param.getParams().isNeedImage())) {
                        data.setImageBase64(base64Data);
                    }
                    data.setStatus("1");
                    data.setResultMsg("已下载");
                    data.setResultCode("1");
                    webView.invokeJavaScriptMethod(param.getJavascript(), GsonUtil.gson.toJson(data));
                }
            });
        }

        /**
         * 下载标准照
         *
         * @param moduleId
         */
        private void fetchStandardImage(String moduleId, Observer<String> observer) {
            // Starts a standard-image download for moduleId. The two request headers are hashed
            // from Gson JSON of request objects built with empty fields. Toast messages and the
            // image are delivered through LiveData observed on this fragment's lifecycle, so
            // observers stop with the fragment.
            FaceAuthorizationRequest faceAuthorizationRequest = new FaceAuthorizationRequest("", "");
            LiveAuthorizationRequest liveAuthorizationRequest = new LiveAuthorizationRequest("");
            String faceCompareHash = Sha256Util.sha256Hex(GsonUtil.gson.toJson(faceAuthorizationRequest));
            String liveHash = Sha256Util.sha256Hex(GsonUtil.gson.toJson(liveAuthorizationRequest));
            ZALog.d("webview", "saveStandardPhoto:faceCompareHash " + faceCompareHash);
            ZALog.d("webview", "saveStandardPhoto:liveHash " + liveHash);

            // 每次下载一个模型：上次的结果不会再交给这次的回调，这次的结果也不会交给上次的
            MainModel mainModel = new MainModel();
            mainModel.downloadStandardImage(faceCompareHash, liveHash, moduleId);
            mainModel.getToastData().observe(HQWebViewFragment.this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    onToastReceived(s);
                }

                public void onToastReceived(String data) {
                    showResultInfo(data);
                }
            });

            mainModel.getImageData().observe(HQWebViewFragment.this, observer);
        }

        // Parses the upload request, opens the picker (camera only when onlyCamera is "Y") without
        // cropping, and limits it with SingleFileLimitInterceptor; case 102 uploads the chosen
        // image.
        @Override
        public void takeUploadedUserImage(String jsParam) {
            uploadParam = GsonUtil.gson.fromJson(jsParam, UploadImageParam.class);
            Intent intent = new Intent();
            if ("Y".equals(uploadParam.getOnlyCamera())) {
                intent.setAction("com.talvalin.insurance.imageselect.capture");
            } else {
                intent.setAction("com.talvalin.insurance.imageselect.all");
            }
            intent.setPackage(getContext().getPackageName());
            intent.putExtra("crop", false);//不需要剪裁
            intent.putExtra(PickerActivity.PARAM_FILE_CHOOSE_INTERCEPTOR, new SingleFileLimitInterceptor());
            startActivityForResult(intent, 102);
        }

        // Stores the page function name and opens the camera with the page's args under
        // nameExtraKey; case 112 replies with the photo.
        @Override
        public void faceRecognize(String name, String args) {
            recognizeCallback = name;
            Intent intent = new Intent(getActivity(), RecognizeCameraActivity.class);
            intent.putExtra(nameExtraKey, args);
            startActivityForResult(intent, 112);
        }

        @Override
        public void ocrIdCard(String jsParam) {
            handleOcr(jsParam);
        }

        // Sends an OCR request and replies to the callback in OcrParam. Only response code
        // "0000000" counts as success: its payload is parsed into a ResponseBean and marked code
        // "1". Any other code throws inside the success consumer; RxJava hands that to the error
        // consumer, which replies code "-1" with the message.
        private void handleOcr(String data) {
            final OcrParam ocrParam = GsonUtil.gson.fromJson(data, OcrParam.class);
            showProgress(true);
            mainModel.uploadOcr(ocrParam).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResponse>() {
                        @Override
                        public void accept(BaseResponse baseResponse) throws Exception {
                            handleOcrResponse(baseResponse);
                        }

                        public void handleOcrResponse(BaseResponse response) throws Exception {
                            if (response.getCode().equals("0000000")) {
                                Type responseType = new TypeToken<ResponseBean>() {
                                }.getType();
                                ResponseBean bean = GsonUtil.gson.fromJson(response.getResponse(), responseType);
                                bean.setCode("1");
                                bean.setMessage("成功");
                                webView.invokeJavaScriptMethod(ocrParam.getCallback(), GsonUtil.gson.toJson(bean));

                                showProgress(false);
                            } else {
                                throw new Exception(response.getMessage());
                            }
                        }

                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            handleOcrError(throwable);
                        }

                        public void handleOcrError(Throwable data) throws Exception {
                            showProgress(false);
                            ResponseBean bean = new ResponseBean(null, null,
                                    false, null, null, null, null, false, "-1", data.getMessage());
                            webView.invokeJavaScriptMethod(ocrParam.getCallback(), GsonUtil.gson.toJson(bean));
                        }
                    });
        }

        @Override
        public void requestOccupationDicItem() {
        }

        // Uses the same path as ocrIdCard; OcrParam carries what differs.
        @Override
        public void ocrBankCard(String data) {
            handleOcr(data);
        }

        // Initializes JPush with the host activity.
        @Override
        public void init() {
            JPushInterface.init(getActivity()); //初始化
        }

        @Override
        public String getRegistrationID() {
            return JPushInterface.getRegistrationID(getActivity()); //获取registrationID
        }

        @Override
        public void cleanTags() {
            JPushInterface.cleanTags(getActivity(), 0);
        }

        // Resumes JPush, then opens the app's settings page if isPushStopped still reports "Y",
        // for example when system notifications are off for the app.
        @Override
        public void resumePush() {
            JPushInterface.resumePush(getActivity());
            String str = isPushStopped();
            if (str.equals("Y")) {
                openPushSetting();
            }
        }

        // "N" only when system notifications are enabled and JPush is not stopped; either
        // condition failing gives "Y".
        @Override
        public String isPushStopped() {
            return NotificationManagerCompat.from(getActivity()).areNotificationsEnabled() && !JPushInterface.isPushStopped(getActivity()) ? "N" : "Y";
        }

        @Override
        public void stopPush() {
            JPushInterface.stopPush(getActivity());
        }

        // Opens the system details page for this app's package, where notifications can be
        // switched on.
        @Override
        public void openPushSetting() {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
            startActivity(intent);
        }

        // Makes a single high-accuracy AMap fix with address, cache allowed and a 20000 ms (20 s)
        // network timeout, and sends it to the page as a LocationBean. The listener stops the
        // client on the first callback. Error code 0 means success; any other code sends longitude
        // and latitude -1 with a failure description.
        @Override
        public void getCurrentPosition(final String currentPositionCallback) {
            final Long startTimestamp = System.currentTimeMillis();

            final AMapLocationClientOption option = new AMapLocationClientOption();
            //这里但需要一次的定位

            option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
            option.setLocationMode
                    (AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);    //高精度模式
            option.setOnceLocation(true);//单次定位
            option.setOnceLocationLatest(true);
            option.setNeedAddress(true);//设置是否返回地址信息

            //setHttpTimeOut：设置网络请求超时时间。
            option.setHttpTimeOut(20000);

            option.setLocationCacheEnable(true); //设置是否使用缓存定位
            final AMapLocationClient locationClient = new AMapLocationClient(getActivity());
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    locationClient.stopLocation();
                    if (amapLocation.getErrorCode() == 0) {
                        // The AMap coordinates go through CoordinateConverter.gcjToBd09 before
                        // they are sent, so the page gets the converted longitude and latitude.
                        MapCordinatesVo output = CoordinateConverter.gcjToBd09
                                (new MapCordinatesVo(new BigDecimal(amapLocation.getLatitude()),
                                        new BigDecimal(amapLocation.getLongitude())));
                        /** @param title
                         当前请求中次请求对应的位置标题 */
                        String title = "我的位置";
                        /** @param longitude
                         经度 */
                        double longitude = output.getLon().doubleValue();
                        /** @param latitude
                         纬度 */
                        double latitude = output.getLat().doubleValue();
                        LocationBean locationBean = new LocationBean();
                        locationBean.setAddr(amapLocation.getAddress());
                        locationBean.setLongitude(longitude);
                        locationBean.setTime(Utils.getCurrentTimeDetail());
                        locationBean.setCountryCode(amapLocation.getCountry());
                        locationBean.setLatitude(latitude);
                        locationBean.setTitle(title);
                        locationBean.setStreet(amapLocation.getStreet());
                        locationBean.setProvince(amapLocation.getProvince());
                        locationBean.setCity(amapLocation.getCity());
                        locationBean.setLocationDescribe(amapLocation.getLocationDetail());
                        locationBean.setDistrict(amapLocation.getDistrict());
                        locationBean.setCountry(amapLocation.getCountry());
                        webView.invokeJavaScriptMethod(currentPositionCallback, GsonUtil.gson.toJson(locationBean));
                    } else {
                        //定位失败
                        LocationBean locationBean = new LocationBean();
                        locationBean.setLongitude(-1);
                        locationBean.setLatitude(-1);
                        locationBean.setLocationDescribe("定位失败");
                        webView.invokeJavaScriptMethod(currentPositionCallback, GsonUtil.gson.toJson(locationBean));
                    }
                }
            });
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        }

        /**
         * 获取基础信息
         *
         * @param asString
         */
        @Override
        public void getBaseMessage(final String asString) {
            // Sends device model, OS version, the wifi list and a GPS fix from the application's
            // location request to the page function named asString. On failure the same device
            // data goes out with GPS "-1", "-1" and a failure text, posted through a Handler made
            // on the calling thread.
            ZALog.d("webview", "getBaseMessage: " + asString);
            final Handler requestHanler = new Handler();
            if (getActivity() == null) return;
            ((AppBaseApplication) getActivity().getApplication()).requestLocation(new Consumer<GPSData>() {
                @Override
                public void accept(GPSData data) throws Exception {
                    handleLocation(data);
                }

                public void handleLocation(GPSData data) throws Exception {
                    ZALog.d("webview", "accept: " + data.toString());
                    BaseInfoBean baseInfoBean = new BaseInfoBean();
                    baseInfoBean.deviceModel = Utils.getDeviceName();
                    baseInfoBean.deviceOSAndVersion = Utils.getSdkVersion();
                    baseInfoBean.wifiList = Utils.getWifiList(getActivity());
                    baseInfoBean.setGPSData(data);
                    ZALog.d("webview", "onReceiveLocation: " + GsonUtil.gson.toJson(baseInfoBean));
                    webView.invokeJavaScriptMethod(asString, GsonUtil.gson.toJson(baseInfoBean));
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    handleLocationError(throwable);
                }

                public void handleLocationError(Throwable data) throws Exception {
                    ZALog.d("webview", "accept: " + data.getMessage());
                    final BaseInfoBean baseInfoBean = new BaseInfoBean();
                    baseInfoBean.deviceModel = Utils.getDeviceName();
                    baseInfoBean.deviceOSAndVersion = Utils.getSdkVersion();
                    baseInfoBean.wifiList = Utils.getWifiList(getActivity());
                    GPSData gpsData = new GPSData("-1", "-1", "定位失败");
                    baseInfoBean.setGPSData(gpsData);
                    requestHanler.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.invokeJavaScriptMethod(asString, GsonUtil.gson.toJson(baseInfoBean));
                        }
                    });
                }
            });
        }

        // Sends the app's version name as the plain value, not as JSON.
        @Override
        public void getCurrentVersionName(String currentVersionCallback) {
            webView.invokeJavaScriptMethod(currentVersionCallback, Utils.getAppVersion(getActivity()));
        }

    };

    /**
     * Page type from the webtype extra or argument; every share started here copies it into
     * shareType.
     */
    protected String webType = "";

    /**
     * Single-Uri chooser entry point. The callback is stored first, so handleAcceptType can answer
     * it at once or after the video picker returns.
     */
    @Override
    public void onOpenFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String
            capture) {
        fileCallback = uploadFile;
        handleAcceptType(acceptType);
    }

    private void handleAcceptType(String acceptType) {
        if (acceptType.startsWith("video")) {
            openVideoPicker();
        } else {
            deliverFileChooserResult(null);
        }
    }

    /**
     * Only the first accept type is considered. Returning true tells the WebView that the callback
     * will be answered, which deliverFileChooserResult does.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.filePathCallback = filePathCallback;
        String[] types = fileChooserParams.getAcceptTypes();

        handleAcceptType(types[0]);
        return true;
    }

    /**
     * Request 120 returns the picked video Uri, or cancels the chooser when the result is not OK.
     */
    private void openVideoPicker() {
        Intent selectFileIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media
                .EXTERNAL_CONTENT_URI);
        startActivityForResult(selectFileIntent, 120);
    }

    /**
     * Answers whichever chooser callback is pending and clears it, so every chooser gets exactly
     * one answer. A null result becomes a null array for the multi-file callback, which cancels.
     */
    private void deliverFileChooserResult(Uri result) {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
            filePathCallback = null;
        }
    }

    /**
     * Request data stored by takeFaceCompare. Cases 110 and 111 pass it to the recognizing
     * activity and use its javascript for the reply.
     */
    private ZAWebView.JSParam pendingJsParam;

    /**
     * Builds the page reply for every request started here, keyed by request code. A result that
     * is not OK only answers the pending file chooser (120); every other cancelled request sends
     * the page nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 120) {
                deliverFileChooserResult(null);
            }
            return;
        }
        switch (requestCode) {
            case 101: {
                // Case 101 from takeUserImage: the first picked path is replaced by its zoomed
                // copy on the io thread, encoded as a data URI, and handed to the WebView together
                // with that path.
                final ArrayList<String> pickedPaths = data.getStringArrayListExtra("file");
                showProgress(true);
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        pickedPaths.set(0, ImageUtils.getInstance().getZoomedImagePath(pickedPaths.get(0)));
                        emitter.onNext(pickedPaths.get(0));
                    }
                }).map(new Function<String, String>() {
                    @Override
                    public String apply(String uri) throws Exception {

                        return ImageUtils.encodeFileToDataUri(uri);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String result) throws Exception {
                                ZAWebView.ImageUploadResult uploadResult =
                                        new ZAWebView.ImageUploadResult(pickedPaths.get(0), result);
                                webView.setImageUploadResult(uploadResult);
                                showProgress(false);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                showProgress(false);
                                throwable.printStackTrace();
                            }
                        });

            }
            break;
            case 108:
                // Case 108 from takeUserImag: the photo is copied into the member folder as
                // <memberId><millis>.jpg, so member "M1" at 1234 ms gives "M11234.jpg". The zoomed
                // version is then copied over it and sent as a data URI with status "1"; without a
                // member id the reply is status "0" with empty fields.
                String imagePath = data.getStringExtra("path");
                String memberid = getMemberId();
                if (memberid == null) {
                    showResultInfo("数据异常,请重新登录再试");
                    ZAWebView.TakeUserImagData takeUserImagData =
                            new ZAWebView.TakeUserImagData("0", "", "", "", "");
                    String takeUserImagJs = GsonUtil.gson.toJson(takeUserImagData);
                    webView.invokeJavaScriptMethod(userImagCallback, takeUserImagJs);
                    return;
                }

                String pictureName = memberid + System.currentTimeMillis();
                String dirPath = getActivity().getExternalCacheDir().getPath() + File.separator + memberid;
                File file = new File(dirPath);
                if (!file.exists()) {
                    file.mkdir();
                }
                String filePathName = dirPath + File.separator + pictureName + ".jpg";
                FileCopier.INSTANCE.copyFile(imagePath, filePathName);
                String zoomedImagePath = ImageUtils.getInstance().getZoomedImagePath(filePathName);
                FileCopier.INSTANCE.copyFile(zoomedImagePath, filePathName);
                String encodedImage = ImageUtils.encodeFileToDataUri(filePathName);


                ZAWebView.TakeUserImagData takeUserImagData =
                        new ZAWebView.TakeUserImagData("1", "", encodedImage, pictureName, "jpg");
                String takeUserImagJs = GsonUtil.gson.toJson(takeUserImagData);
                webView.invokeJavaScriptMethod(userImagCallback, takeUserImagJs);

                break;
            case 102:
                // Case 102 from takeUploadedUserImage: the first path is zoomed, set as file1 of
                // uploadParam, and uploaded. A response with a null payload throws inside the
                // success consumer and is turned into the "-1" reply by the error consumer.
                showProgress(true);
                final ArrayList<String> uploadPaths = data.getStringArrayListExtra("file");
                showProgress(true);
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        uploadPaths.set(0, ImageUtils.getInstance().getZoomedImagePath(uploadPaths.get(0)));
                        e.onNext(uploadPaths.get(0));

                    }
                }).flatMap(new Function<String, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(String image) throws Exception {
                        uploadParam.setFile1(image);
                        return mainModel.uploadImage(uploadParam);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BaseResponse>() {
                            @Override
                            public void accept(BaseResponse baseResponse) throws Exception {
                                handleUploadResponse(baseResponse);
                            }

                            public void handleUploadResponse(BaseResponse response) throws Exception {
                                if (response.getResponse() == null) {
                                    throw new Exception(response.getMessage());
                                } else {
                                    UploadImageResult result = new UploadImageResult("1", response.getMessage());
                                    webView.invokeJavaScriptMethod(uploadParam.getCallback(), GsonUtil.gson.toJson(result));
                                    showProgress(false);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                handleUploadError(throwable);
                            }

                            public void handleUploadError(Throwable data) throws Exception {
                                showProgress(false);
                                UploadImageResult result = new UploadImageResult("-1", data.getMessage());
                                webView.invokeJavaScriptMethod(uploadParam.getCallback(), GsonUtil.gson.toJson(result));
                                data.printStackTrace();
                            }
                        });
                break;
            case 109:
                // Case 109 from takeUserImageMultiple: each picked path is zoomed and encoded on
                // the io thread, collected on the main thread, and lastElement makes one hand-off
                // of the full list after the last image. An empty selection emits no last element,
                // so nothing is handed over.
                final ArrayList<String> multiplePaths = data.getStringArrayListExtra("file");
                final List<ZAWebView.ImageUploadResult> results = new ArrayList<>();
                Observable.fromIterable(multiplePaths)
                        .map(new Function<String, ZAWebView.ImageUploadResult>() {
                            @Override
                            public ZAWebView.ImageUploadResult apply(String s) throws Exception {
                                String  encodedImage = ImageUtils.encodeFileToDataUri(ImageUtils.getInstance().getZoomedImagePath(s));
                                return new ZAWebView.ImageUploadResult("", encodedImage);
                            }
                        }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Function<ZAWebView.ImageUploadResult, String>() {
                            @Override
                            public String apply(ZAWebView.ImageUploadResult imageUploadResult) throws Exception {
                                results.add(imageUploadResult);
                                return "succeed";
                            }
                        }).lastElement().subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String aBoolean) throws Exception {
                        webView.setImageUploadResult(results);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

                break;
            case 110:
                // Case 110 from takeFaceCompare: needs a member id, then passes the photo path and
                // pendingJsParam as JSON to RecognizingActivity, which answers as case 111.
                if (getMemberId() == null) {
                    showResultInfo("数据异常,请重新登录再试");
                    return;
                }
                String faceImagePath = data.getStringExtra("path");
                Intent intent = new Intent(getActivity(), RecognizingActivity.class);
                intent.putExtra("path", faceImagePath);
                intent.putExtra("jsParams", GsonUtil.gson.toJson(pendingJsParam));
                startActivityForResult(intent, 111);
                break;
            case 111:
                // Case 111: the comparison result comes back as JSON. When both a photo path and a
                // face result exist, the photo is attached as a data URI. The scores are
                // reformatted before signing, so the signature covers exactly the score strings
                // that are sent.
                Gson gson = GsonUtil.gson;
                String takeCompareJsParamJson = data.getStringExtra("takeCompareJsParam");
                Type type = new TypeToken<TakeCompareJSResult>() {
                }.getType();
                TakeCompareJSResult takeCompareJSResult = gson.fromJson(takeCompareJsParamJson, type);
                String liveImagePath = data.getStringExtra("path");
                if (!TextUtils.isEmpty(liveImagePath) && takeCompareJSResult.getTencentResult() != null) {
                    takeCompareJSResult.getTencentResult().setImageBase64(ImageUtils.encodeFileToDataUri(data.getStringExtra("path")));
                }
                if (takeCompareJSResult.getTencentResult() != null) {
                    formatScores(takeCompareJSResult);
                    String sign = computeSign(takeCompareJSResult);
                    takeCompareJSResult.getTencentResult().setSign(sign);
                }
                webView.invokeJavaScriptMethod(pendingJsParam.getJavascript(), GsonUtil.gson.toJson(takeCompareJSResult));
                break;

            case 112:
                // Case 112 from faceRecognize: the photo is zoomed, then sent as plain base64 or a
                // data URI depending on recognizeCallback, which is also the page function called.
                String recognizeImagePath = data.getStringExtra("path");

                recognizeImagePath = ImageUtils.getInstance().getZoomedImagePath(recognizeImagePath);

                String value;
                if (recognizeCallback.equals("recognizeCallbackNoPreffix")) {
                    value = ImageUtils.encodeFileToBase64(recognizeImagePath);
                } else {
                    value = ImageUtils.encodeFileToDataUri(recognizeImagePath);
                }
                webView.invokeJavaScriptMethod(recognizeCallback, value);
                break;
            case 120:
                deliverFileChooserResult(data.getData());
                break;
            default:
                break;

        }
    }

    /**
     * Rewrites each present score with six decimals through float parsing: "0.9" becomes
     * "0.900000", and "0.12345678" becomes "0.123457".
     */
    private void formatScores(TakeCompareJSResult takeCompareJSResult) {
        if (takeCompareJSResult.getTencentResult().getFaceLiveResult() != null) {
            takeCompareJSResult.getTencentResult().getFaceLiveResult().setScore(String.format("%.6f", Float.parseFloat(takeCompareJSResult.getTencentResult().getFaceLiveResult().getScore())));
        }
        if (takeCompareJSResult.getTencentResult().getFaceCompareResult() != null) {
            takeCompareJSResult.getTencentResult().getFaceCompareResult().setScore(String.format("%.6f", Float.parseFloat(takeCompareJSResult.getTencentResult().getFaceCompareResult().getScore())));
        }
    }

    /**
     * compute sign
     *
     * @param takeCompareJSResult
     */
    private String computeSign(TakeCompareJSResult takeCompareJSResult) {
        // Concatenates, in this order, the incoming sign, the timestamp, the compare request id
        // and score, then the live request id and score; a missing result adds "" for both of its
        // parts. The string is signed with HmacMd5Signer, keyed with KeyJni's sign key, and
        // hex-encoded. For example, sign "s", timestamp "t", compare id "c", score "0.900000" and
        // no live result sign "stc0.900000". Any exception gives "".
        String faceCompareRequestId = "";
        String faceCompareScore = "";
        if (takeCompareJSResult.getTencentResult().getFaceCompareResult() != null) {
            faceCompareRequestId = TextUtils.isEmpty(takeCompareJSResult.getTencentResult().getFaceCompareResult().getRequestId()) ? "" :
                    takeCompareJSResult.getTencentResult().getFaceCompareResult().getRequestId();
            faceCompareScore = takeCompareJSResult.getTencentResult().getFaceCompareResult().getScore();
        }
        String faceLiveRequestId = "";
        String faceLiveScore = "";
        if (takeCompareJSResult.getTencentResult().getFaceLiveResult() != null) {
            faceLiveRequestId = TextUtils.isEmpty(takeCompareJSResult.getTencentResult().getFaceLiveResult().getRequestId())
                    ? "" : takeCompareJSResult.getTencentResult().getFaceLiveResult().getRequestId();
            faceLiveScore = takeCompareJSResult.getTencentResult().getFaceLiveResult().getScore();
        }
        try {
            byte[] signKey = KeyJni.getSignKey().getBytes();
            HmacMd5Signer hmacMd5Signer = new HmacMd5Signer(signKey);
            byte[] digest = hmacMd5Signer.sign(takeCompareJSResult.getTencentResult().getSign() + takeCompareJSResult.getTencentResult().getTimestamp() +
                    faceCompareRequestId + faceCompareScore + faceLiveRequestId + faceLiveScore);
            return HmacMd5Signer.toHex(digest);
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Registers a result callback with ResultCallbackHolder that logs the share result and, when
     * the data names a page callback, forwards resultMsg to it.
     */
    private void shareLocally(final LocalShareData data) {
        ResultCallbackHolder.setCallback(new ResultCallbackHolder.ResultCallback() {
            @Override
            public void onResult(int resultCode, String resultMsg) {
                ZALog.i("webview", "onShareResult" + "\t" +
                        "resultCode:" + resultCode + "\t" +
                        "resultMsg:" + resultMsg);
                if (data != null && !TextUtils.isEmpty(data.callback)) {
                    invokeJavaScript(data.callback, resultMsg);
                }
            }
        });
    }

    /**
     * Recolours the text of every child in an action-bar panel; each child is expected to contain
     * a pannel_text view.
     */
    private void applyPanelTextColor(ViewGroup panel) {
        if (panel == null) {
            return;
        }

        int count = panel.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = panel.getChildAt(i);

            TextView pannel_text = ((TextView) child.findViewById(R.id.pannel_text));
            pannel_text.setTextColor(theme == null ? Color.BLACK : theme.getTextColor());
        }
    }

    /**
     * Only logs; a new intent neither changes the url nor reloads the page.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZALog.i("webview", "onNewInent");
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Unregisters the phone-state receiver from the activity it was registered on, before super
     * tears the fragment down.
     */
    @Override
    public void onDestroy() {
        if (phoneStateReceiver != null) {
            getActivity().unregisterReceiver(phoneStateReceiver);
        }
        super.onDestroy();
    }

    /**
     * Created on first use with the current activity; later calls reuse that handler.
     */
    private void handleBackPressed() {
        if (backPressedHandler == null) {
            backPressedHandler = new ActivityBackHandler(getActivity());
        }
        backPressedHandler.onBackPressed();
    }

    /**
     * Back action used when the page and web history do not handle a back step.
     */
    public interface BackPressedListener {
        void onBackPressed();
    }

    /**
     * Default back action: finishes the activity given at construction, and does nothing when that
     * activity is null.
     */
    public static class ActivityBackHandler implements BackPressedListener {

        private Activity mActivity;

        public ActivityBackHandler(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onBackPressed() {
            ZALog.d("webview", "onBackPressed: ");
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    /**
     * Single click listener passed to setActionBarPanel, routing clicks by panel type to the left
     * or right listener that set*ActionBar installed last. enabled starts true, and nothing shown
     * here changes it.
     */
    public static class ItemClickDispatcher implements ActionBarPanel.BasePanelAdapter.onItemClickListener {

        private boolean enabled = true;

        private ActionBarPanel.BasePanelAdapter.onItemClickListener leftListener;
        private ActionBarPanel.BasePanelAdapter.onItemClickListener rightListener;

        /**
         * A left click stops after the left listener; a click on a side with no listener is
         * dropped.
         */
        @Override
        public void onItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.BasePanelAdapter baseAdapter, View v, int viewId) {

            if (!enabled) {
                return;
            }

            if (panelType == ActionBarPanel.PanelType.LEFT && leftListener != null) {
                leftListener.onItemClick(panelType, baseAdapter, v, viewId);
                return;
            }

            if (panelType == ActionBarPanel.PanelType.RIGHT && rightListener != null) {
                rightListener.onItemClick(panelType, baseAdapter, v, viewId);
            }
        }

        public void setLeftListener(ActionBarPanel.BasePanelAdapter.onItemClickListener leftListener) {
            this.leftListener = leftListener;
        }

        public void setRightListener(ActionBarPanel.BasePanelAdapter.onItemClickListener rightListener) {
            this.rightListener = rightListener;
        }
    }

}
