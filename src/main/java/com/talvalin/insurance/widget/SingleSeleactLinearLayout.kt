/*
 * Makes a LinearLayout behave as a single-choice bar. Every child added through addView gets this
 * layout as its click listener and a shared colour state list. A click marks only the clicked
 * child as selected and reports its index to the OnItemSelectListener, except for index 2.
 * Assigning select clicks the child at that index, so programmatic selection runs through the same
 * path. setUnreadMessage reaches into the fourth child to toggle an indicator.
 */
package com.talvalin.insurance.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.welvilio.sdk.agent.engine.external.MethodInfo
import com.talvalin.insurance.R

class SingleSeleactLinearLayout : LinearLayout, View.OnClickListener {
    private val tag = "SingleSeleactLinearLayout"
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, theme: Int) : super(context, attributeSet, theme)

    private var mOnItemSelectListenner: OnItemSelectListener? = null
    fun getOnItemSelectListner(): OnItemSelectListener? {
        return mOnItemSelectListenner
    }

    fun setOnItemSelectListner(onItemSelectListenner: OnItemSelectListener?) {
        this.mOnItemSelectListenner = onItemSelectListenner
        Log.i(tag, "onItemSelectListner\t$onItemSelectListenner\tthis\t$this")

    }


    /**
     * Valid values are 0 to childCount-1; anything else throws before the field changes. The
     * setter clicks the child, so onClick does the selection and the callback. Taps on children
     * never update this field, so it holds only the last assigned value.
     */
    var select: Int = 0
        set(index) {
            if (index >= childCount || index < 0) {
                throw IndexOutOfBoundsException("index超出索引范围")
            }
            field = index
            getChildAt(index).performClick()
        }

    /**
     * Styling is done here rather than in XML, so every child added by inflation or in code gets
     * it. A FrameLayout whose first child is not a TextView makes the cast throw, and the
     * swallowed exception leaves it uncoloured.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        child?.setOnClickListener(this)
        val mSelectColorStateList = context.resources.getColorStateList(R.color.bg_bottom_textcolor)
        try {
            if (child is TextView) {
                child.setTextColor(mSelectColorStateList)
            }
            if (child is FrameLayout) {
                val textView = child.getChildAt(0) as TextView
                textView.setTextColor(mSelectColorStateList)
            }
        } catch (e: Exception) {
        }
    }

    fun setUnreadMessage(hasUnread: Boolean) {
        // Requires at least four children, with child 3 a FrameLayout whose second child is a
        // TextView; otherwise the cast or lookup fails. INVISIBLE keeps the indicator's space in
        // the layout.
        val frameLayout :FrameLayout=getChildAt(3) as  FrameLayout
        val textView:TextView=frameLayout.getChildAt(1) as TextView
        textView.visibility = if(hasUnread) View.VISIBLE else View.INVISIBLE
    }

    override fun onClick(v: View?) {
        MethodInfo.onClickEventEnter(v, SingleSeleactLinearLayout::class.java)
        Log.i(tag, "SingleSeleactLinearLayout:" + this + "\tonItemSelectListner:" + mOnItemSelectListenner)

        // A view that is not a direct child gives -1, which deselects all children and still
        // reaches the listener.
        val index = indexOfChild(v)
        val maxIndex = childCount - 1
        var i = 0
        while (i <= maxIndex) {
            getChildAt(i).isSelected = i == index
            i++
        }
        if (index != 2) {//index=2时不回调监听
            mOnItemSelectListenner?.onItemSelected(index)
        }
        MethodInfo.onClickEventEnd()
    }


    interface OnItemSelectListener {
        fun onItemSelected(position: Int)
    }

}
