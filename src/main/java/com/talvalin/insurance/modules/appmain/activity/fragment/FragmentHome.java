/*
 * Builds the home tab from data held in MainModel. onViewCreated finds the views and binds the
 * click handlers, then bindViewModel logs in with the push registration ID and observes LiveData
 * streams: the login result fills the banner, top menu and tab menu, product data refills the
 * shared products list behind the RecyclerView, and message data drives the unread badge.
 * setFragmentActionBar hides the action bar, starts banner autoplay and requests the home config,
 * and onPause stops autoplay. The invitation button builds a share link from the user's first
 * agent record.
 */
package com.talvalin.insurance.modules.appmain.activity.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;

import com.talvalin.insurance.R;
import com.talvalin.insurance.appbase.EnvConfig;
import com.talvalin.insurance.modules.appmain.activity.MainActivity;
import com.talvalin.insurance.modules.appmain.activity.adapter.ProductAdapter;
import com.talvalin.insurance.modules.appmain.jsonbean.InvitationShareParam;
import com.talvalin.insurance.modules.appmain.jsonbean.MenuEntry;
import com.talvalin.insurance.modules.appmain.jsonbean.MessageResponse;
import com.talvalin.insurance.modules.appmain.jsonbean.Product;
import com.talvalin.insurance.modules.appmain.jsonbean.ProductBean;
import com.talvalin.insurance.modules.appmain.viewmodel.MainModel;
import com.talvalin.insurance.modules.scan.ScanActivity;
import com.talvalin.insurance.modules.usercenter.jsonbean.AgentInfo;
import com.talvalin.insurance.modules.usercenter.jsonbean.HomeMould;
import com.talvalin.insurance.modules.usercenter.jsonbean.LoginResponseBean;
import com.talvalin.insurance.modules.usercenter.jsonbean.UserProfile;
import com.talvalin.insurance.util.BannerImageLoader;
import com.talvalin.insurance.util.FileCopier;
import com.talvalin.insurance.util.MenuNavigator;
import com.talvalin.insurance.util.ThrottleObserver;
import com.talvalin.insurance.util.UrlRouter;
import com.talvalin.insurance.widget.TabViewPager;
import com.talvalin.insurance.widget.share.ShareChannel;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.minofen.appbasemodule.ui.FragmentBase;
import com.minofen.appbasemodule.utils.GsonUtil;
import com.minofen.appbasemodule.utils.RxViewUtils;
import com.minofen.appbasemodule.utils.ZALog;
import com.minofen.appbasemodule.webview.LocalShareData;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class FragmentHome extends FragmentBase {
    private static final String TAG = FragmentHome.class.getSimpleName();
    private View rootView;
    private MainActivity mainActivity;
    private TabViewPager tabViewPager;
    private TabViewPager topMenu;
    /**
     * Scoped to this fragment; the activity-scoped MainModel fetched in onCreate is a different
     * instance.
     */
    MainModel mainModel;

    ScrollView scrollView;
    RecyclerView productList;
    ProductAdapter productAdapter;
    /**
     * One list instance, cleared and refilled on each product emission and handed to
     * productAdapter.
     */
    List<Product> products;

    Drawable actionBarDrawable;
    Drawable titleBarColor;
    Drawable titleBarBackground;
    Banner banner;
    /**
     * Made visible only when the unread total is at least 1.
     */
    TextView messageBadge;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first lookup is scoped to this fragment and the second to the host activity, so
        // syncDictionaries runs on the activity's shared model, not on mainModel.
        mainModel = ViewModelProviders.of(this).get(MainModel.class);
        ViewModelProviders.of(getActivity()).get(MainModel.class).syncDictionaries();
    }

    /**
     * Does nothing if called before onCreate, since mainModel is still null then.
     */
    public void refresh() {
        if (mainModel != null) {
            mainModel.requestHomeConfig();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the root's layout_* attributes from the XML are not applied.
        return inflater.inflate(R.layout.fragmenhome, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // The cast throws ClassCastException if the host is not MainActivity.
        mainActivity = (MainActivity) getActivity();
        products = new ArrayList<Product>();
        // Must run before setFragmentActionBar and bindViewModel, which use banner, the menus and
        // productAdapter that initViews assigns.
        initViews();
        setFragmentActionBar();
        titleBarColor = new ColorDrawable(getResources().getColor(R.color.titleBg));
        titleBarBackground = getResources().getDrawable(R.drawable.title_bar_bg);
        actionBarDrawable = titleBarBackground;
        bindViewModel();

    }

    private void bindViewModel() {
        // The JPush registration ID goes along with the login request.
        mainModel.login(JPushInterface.getRegistrationID(getActivity()));
        // Bound to the view lifecycle, so the observer is dropped when the view is destroyed and
        // added again when it is recreated.
        mainModel.getLoginData().observe(this.getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                handleLogin((LoginResponseBean) o);
            }

            public void handleLogin(LoginResponseBean data) {
                // Any exception here, such as a null authInfo or homeMould, ends the whole setup,
                // and the message is shown only while the fragment is visible.
                try {
                    UserProfile.saveFromAuthouInfo(data);
                    setupBanner(data.getAuthInfo().getHomeMould().getMP40());
                    setupTopMenu(data.getAuthInfo().getHomeMould().getMP20());
                    setupTabMenu(data.getAuthInfo().getHomeMould().getMP30());
                } catch (Exception e) {
                    if (isVisible()) {
                        showResultInfo(e.getMessage());
                    }
                }
            }
        });
        mainModel.getErrorData().observe(this.getViewLifecycleOwner(), new ThrottleObserver() {
            @Override
            public void onThrottledValue(String message) {
                showResultInfo(message);
            }
        });
        // Requested before observing; LiveData still hands the latest value to an observer added
        // later.
        mainModel.loadProduct();

        mainModel.getProductData().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                showProducts((ProductBean) o);
            }

            public void showProducts(ProductBean productBean) {
                products.clear();
                products.addAll(productBean.getTopicList());
                productAdapter.setProducts(products);
            }
        });
    }

    private void setupBanner(List<HomeMould> homeMoulds) {
        // Icons are added in list order, so the banner position passed to the click listener
        // indexes the same HomeMould.
        final ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < homeMoulds.size(); i++) {
            images.add(homeMoulds.get(i).getIcon());
        }
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Only a null URL shows the configure-link prompt; an empty string still goes to
                // the router.
                if (homeMoulds.get(position).getResourceUrl() == null) {
                    showResultInfo("请配置跳转连接");
                } else {
                    UrlRouter.INSTANCE.open(getActivity(), homeMoulds.get(position).getResourceUrl());
                }
            }
        });
        banner.setImages(images).start();
    }

    private void setupTopMenu(List<HomeMould> mp20) {
        List<MenuEntry> menuEntries = new ArrayList<>();
        // Each HomeMould becomes one MenuEntry, keeping the config order.
        for (int i = 0; i < mp20.size(); i++) {
            menuEntries.add(MenuEntry.fromHomeModel(mp20.get(i)));
        }
        topMenu.setIconEntryList(menuEntries);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when no Intent comes back, for example on a cancelled result.
        if (data == null) {
            return;
        }
        // Copy the returned image into the user's folder in the external cache
        if (requestCode == 108) {
            String urlPath = data.getStringExtra("path");
            String jysUser = UserProfile.get().getUser().getUserName();
            // The user name plus the current time in milliseconds, e.g. user "u" at 123 ms gives
            // "u123", so the file becomes u123.jpg.
            String fileName = jysUser + System.currentTimeMillis() + "";
            // Resolves to <externalCacheDir>/<userName>/<fileName>.jpg.
            String filePath = getActivity().getExternalCacheDir().getPath() + File.separator
                    + UserProfile.get().getUser().getUserName() + File.separator + fileName + ".jpg";
            ZALog.d(TAG, "onActivityResult: " + filePath);
            FileCopier.INSTANCE.copyFile(urlPath, filePath);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The call from onViewCreated can stop at the isActivityCreated guard, so it runs again
        // here once the activity exists.
        setFragmentActionBar();
    }

    @Override
    public void setFragmentActionBar() {
        super.setFragmentActionBar();
        if (!isActivityCreated) return;
        showActionBar(false);
        // startBanner also requests the home config, so each pass through here refreshes it.
        startBanner();
    }

    private void bindClickListeners() {
        rootView.findViewById(R.id.tv_moreProduct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.INSTANCE.open(getActivity(), EnvConfig.getWebUrl() + "brandList");
            }
        });

        rootView.findViewById(R.id.iv_home_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.INSTANCE.open(getActivity(), EnvConfig.getWebUrl() + "messageCenterHome");
            }
        });

        rootView.findViewById(R.id.iv_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.INSTANCE.open(getActivity(), EnvConfig.getWebUrl() + "toBeDone");
            }
        });
        RxViewUtils.rxClick(rootView.findViewById(R.id.iv_scan)).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                startScan((View) o);
            }

            public void startScan(View v) {
                Intent intent = new Intent(getActivity(), ScanActivity.class);
                startActivity(intent);
            }
        });

        RxViewUtils.rxClicks(rootView.findViewById(R.id.iv_home_invitation)).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                shareInvitation((View) o);
            }

            public void shareInvitation(View view) {
                // Reads the first AgentInfo, so the agent list must hold at least one entry; if
                // both the permanent and temporary person codes are empty, a prompt is shown and
                // nothing is shared.
                if (TextUtils.isEmpty(UserProfile.get().getJybUser().getAgentInfo().get(0).getPersonCode())
                        && TextUtils.isEmpty(UserProfile.get().getJybUser().getAgentInfo().get(0).getTempPersonCode())) {
                    showResultInfo("您好,请先完成入司,再邀请，谢谢");
                    return;
                }
                LocalShareData shareData = new LocalShareData();
                shareData.desc = "入司邀请";
                AgentInfo agentInfo = UserProfile.get().getJybUser().getAgentInfo().get(0);
                // Prefers the permanent person code and falls back to the temporary one.
                String personCode = TextUtils.isEmpty(agentInfo.getPersonCode())?agentInfo.getTempPersonCode():agentInfo.getPersonCode();
                String agentName = agentInfo.getOrganName();
                String channelCode = agentInfo.getChannelCode();
                String rankCode = agentInfo.getRankCode();
                String realMobileChannelCode = agentInfo.getSubChannelCode();
                String userName = UserProfile.get().getJybUser().getUser().getName();

                InvitationShareParam param = new InvitationShareParam(agentName, personCode, userName, rankCode, channelCode,
                        realMobileChannelCode, "lorvilio");
                ZALog.d(TAG, "call: " + param.toString());
                try {
                    // The parameters are serialized to JSON, URL-encoded as UTF-8 and appended
                    // after "/#/register/"; if encoding throws, url is left unset.
                    shareData.url = EnvConfig.getBaseUrl() + "/#/register/" +  URLEncoder.encode(GsonUtil.gson.toJson(param), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                shareData.title = "示例保险入司注册请点击";
                // The typeSet array is handed to ShareChannel as it stands.
                shareData.typeSet = new int[]{1};
                shareData.imageUrl = EnvConfig.getBaseUrl() + "/static/img/common/share-icon.png";
                shareData.desc = UserProfile.get().getJybUser().getUser().getName() + "邀请您加入示例保险大家庭，示例保险让家庭更美好，欢迎加入示例保险大家庭";
                ShareChannel shareChannel = new ShareChannel(getActivity(), shareData);
                shareChannel.show();
            }
        });
    }

    /**
     * bindMessageCount runs last because its observer writes to messageBadge, which is assigned
     * earlier in this method.
     */
    public void initViews() {
        bindClickListeners();
        messageBadge = rootView.findViewById(R.id.tv_home_message);
        topMenu = rootView.findViewById(R.id.topMenu);
        topMenu.setOnIconClickListener(new TabViewPager.OnIconClickListener() {
            @Override
            public void onIconClick(MenuEntry entry) {
                MenuNavigator.openMenuEntry(getActivity(), entry);
            }
        });
        topMenu.setTextColor("#ffffff");

        scrollView = rootView.findViewById(R.id.m_sv);
        productList = rootView.findViewById(R.id.productlist);
        // Keeps the list from taking focus, so the enclosing ScrollView is not scrolled to it when
        // items load.
        productList.setFocusable(false);
        productAdapter = new ProductAdapter();
        productList.setLayoutManager(new LinearLayoutManager(getActivity()));
        productList.setAdapter(productAdapter);
        productAdapter.setOnItemClick(new Function1() {
            @Override
            public Object invoke(Object o) {
                return openProduct((Product) o);
            }

            // Returns null in place of Unit; the adapter callback's return value is not used here.
            public Unit openProduct(Product product) {
                UrlRouter.INSTANCE.open(getActivity(), product.getTopicUrl());
                return null;
            }
        });

        tabViewPager = (TabViewPager) rootView.findViewById(R.id.tabViewPager);
        tabViewPager.setOnIconClickListener(new TabViewPager.OnIconClickListener() {
            @Override
            public void onIconClick(MenuEntry entry) {
                ZALog.i(entry.toString());
                MenuNavigator.openMenuEntry(getContext(), entry);
            }
        });

        banner = rootView.findViewById(R.id.banner_new);
        banner.setImageLoader(new BannerImageLoader());
        banner.setBannerStyle(1);
        // Autoplay switches slides every 3000 ms.
        banner.isAutoPlay(true).setDelayTime(3000);
        bindMessageCount();
    }

    private void bindMessageCount() {
        mainModel.loadAppCommonList();
        mainModel.getMessageData().observe(this.getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                showMessageCount((MessageResponse) o);
            }

            public void showMessageCount(MessageResponse messageResponse) {
                // The total arrives as a string; parseInt throws NumberFormatException if it is
                // not numeric.
                String messageCount = messageResponse.getTotal() + "";

                // A total below 1 returns without touching the badge, so any earlier count stays
                // on screen.
                if (Integer.parseInt(messageResponse.getTotal()) < 1) {
                    return;
                }
                // Totals above 99 are capped in the text, e.g. 150 shows "99+".
                if (Integer.parseInt(messageResponse.getTotal()) > 99) {
                    messageCount = "99+";
                }
                messageBadge.setVisibility(View.VISIBLE);
                // Square badge sized to the count text plus padding
                float length = messageBadge.getPaint().measureText(messageCount + "");
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) messageBadge.getLayoutParams();
                // Width is the measured text width plus 16 px and height matches it; text 20.5 px
                // wide gives a 36×36 badge. The layout params must be RelativeLayout's or the cast
                // throws.
                params.width = (int) length + 16;
                params.height = params.width;
                messageBadge.setLayoutParams(params);

                messageBadge.setText(messageCount);
            }
        });
    }

    /**
     * Same conversion as setupTopMenu, feeding the tab pager instead.
     */
    private void setupTabMenu(List<HomeMould> list) {
        List<MenuEntry> menuEntries = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            menuEntries.add(MenuEntry.fromHomeModel(list.get(i)));
        }
        tabViewPager.setIconEntryList(menuEntries);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Restarts autoplay and asks the model for a fresh home config, whose result reaches the
     * observers bound in bindViewModel.
     */
    public void startBanner() {
        banner.startAutoPlay();
        mainModel.requestHomeConfig();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume here does not restart autoplay; it starts again only when startBanner runs
        // through setFragmentActionBar.
        banner.stopAutoPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
