/*
 * Reports soft keyboard show and hide by comparing the visible window frame height of the
 * activity's content view across global layout passes. The constructor registers the listener
 * right away, so a KeyboardListener set later only hears changes from that point on. With no
 * listener set, changes still move the baseline height.
 */
package com.talvalin.insurance.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * 监听键盘显示隐藏，布局改变监听
 */
class KeyboardLayoutListener(activity: Activity?) : ViewTreeObserver.OnGlobalLayoutListener {

    private val TAG = "ListenerHandler"

    private var contentView: View? = null

    interface KeyboardListener {
        /**
         * @param isShown        键盘是否显示
         * @param keyboardHeight 键盘高度/布局高度变化
         */
        fun onKeyboardChanged(isShown: Boolean, keyboardHeight: Int)
    }

    /**
     * 键盘状态监听
     */
    private var keyboardListener: KeyboardListener? = null
    fun setKeyboardListener(keyboardListener: KeyboardListener) {
        this.keyboardListener = keyboardListener
    }

    /**
     * 找android内容根布局
     */
    private fun findContentView(activity: Activity): View {
        return activity.findViewById<View>(android.R.id.content)
    }

    /**
     * 注册/添加视图改变监听
     */
    private fun registerLayoutListener() {
        contentView?.let {
            it.viewTreeObserver?.addOnGlobalLayoutListener(this)
        }
    }

    /**
     * 通过onGlobalLayout检测键盘变化
     */
    private var lastHeight = 0//上一次高度
    override fun onGlobalLayout() {
        val rect = Rect()
        contentView?.getWindowVisibleDisplayFrame(rect)
        //检测布局可见高度
        val height = rect.height()
        println("" + height)
        // The first pass only records a baseline height.
        if (lastHeight == 0) { //初始化
            lastHeight = height
        } else if (lastHeight == height) { //布局无变化直接返回
            return
        } else if (lastHeight - height > 200) { //键盘显示，布局高度变小，超过200才认为键盘变化
            keyboardListener?.onKeyboardChanged(true, lastHeight - height)
            lastHeight = height
        } else if (height - lastHeight > 200) { //键盘隐藏，变大
            keyboardListener?.onKeyboardChanged(false, height - lastHeight)
            lastHeight = height
        }
    }

    init {
        // A null activity leaves contentView null and registers nothing, so no callbacks arrive.
        if (activity != null) {
            contentView = findContentView(activity)
            if (contentView != null) {
                registerLayoutListener()
            }
        }
    }
}
