package com.minofen.appbasemodule.ui;

import androidx.fragment.app.FragmentActivity;

/**
 * 根 Fragment 模式下，Activity 用来创建并放置根 Fragment 的工厂
 */
public interface IFragmentFactoryBase {

    FragmentBase createFragment(String name);

    void initActivity(FragmentActivity activity, FragmentBase fragment, boolean isTopOfStack);
}
