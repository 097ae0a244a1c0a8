package com.talvalin.insurance.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talvalin.insurance.widget.TabViewPager;
import com.youth.banner.Banner;

public abstract class FragmenhomeBinding extends ViewDataBinding {
  public final Banner bannerNew;

  public final ImageView ivHomeInvitation;

  public final ImageView ivHomeMessage;

  public final FrameLayout ivScan;

  public final ImageView ivService;

  public final LinearLayout product;

  public final RecyclerView productlist;

  public final ScrollView scrollRoot;

  public final TabViewPager tabViewPager;

  public final TabViewPager topMenu;

  public final TextView tvHomeMessage;

  public final TextView tvMoreProduct;

  protected FragmenhomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Banner bannerNew, ImageView ivHomeInvitation, ImageView ivHomeMessage, FrameLayout ivScan,
      ImageView ivService, ScrollView scrollRoot, LinearLayout product, RecyclerView productlist,
      TabViewPager tabViewPager, TabViewPager topMenu, TextView tvHomeMessage,
      TextView tvMoreProduct) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerNew = bannerNew;
    this.ivHomeInvitation = ivHomeInvitation;
    this.ivHomeMessage = ivHomeMessage;
    this.ivScan = ivScan;
    this.ivService = ivService;
    this.scrollRoot = scrollRoot;
    this.product = product;
    this.productlist = productlist;
    this.tabViewPager = tabViewPager;
    this.topMenu = topMenu;
    this.tvHomeMessage = tvHomeMessage;
    this.tvMoreProduct = tvMoreProduct;
  }
}
