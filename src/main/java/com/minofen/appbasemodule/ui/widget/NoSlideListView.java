package com.minofen.appbasemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that measures to the height of all its items and ignores drag moves.
 */
public class NoSlideListView extends ListView {
    public NoSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
     * MeasureSpec.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with an unbounded height so every item is laid out
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // swallow move events so the list itself never scrolls
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        // Down, up and cancel still reach the list, so item clicks keep working.
        return super.dispatchTouchEvent(ev);
    }
}
