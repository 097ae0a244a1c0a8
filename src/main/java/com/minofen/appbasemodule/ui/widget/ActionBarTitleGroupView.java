/*
 * Layout that shifts its title text sideways so the text sits at the centre of the display width
 * rather than the centre of this group. It then posts a relayout so the new margin takes effect,
 * and makes the group visible.
 */
package com.minofen.appbasemodule.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minofen.appbasemodule.R;

public class ActionBarTitleGroupView extends RelativeLayout {
    TextView titleView;
    /**
     * Window x position and title width cached from the last adjustment; the initial -1 forces the
     * first pass to run.
     */
    int preLocationLeft = -1;
    int preTextWidth = -1;
    WindowManager winManager;

    public ActionBarTitleGroupView(Context context) {
        super(context);
    }

    public ActionBarTitleGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarTitleGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (titleView == null) {
            titleView = findViewById(R.id.za_title_txt);
            winManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        int[] location = new int[2];
        getLocationInWindow(location);
        if (preLocationLeft == location[0] && preTextWidth == titleView.getWidth()) {//避免无效的重布局
            return;
        }
        // Margin that centres the title on screen: with a 1080-wide display, the group at x 100
        // and a 200-wide title, 540 - 100 - 100 gives 340. A negative result, such as with the
        // group at x 500, is clamped to 0 below.
        float left = winManager.getDefaultDisplay().getWidth() / 2f - location[0] - titleView.getWidth() / 2f;
        RelativeLayout.LayoutParams lp = (LayoutParams) titleView.getLayoutParams();
        lp.leftMargin = (int) left;
        if (lp.leftMargin < 0) {
            lp.leftMargin = 0;
        }
        preLocationLeft = location[0];
        preTextWidth = titleView.getWidth();
        mHandler.post(requestRunnable);
    }

    Handler mHandler = new Handler();
    Runnable requestRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
            if (!isShown()) {
                setVisibility(VISIBLE);
            }
        }
    };
}
