/*
 * Dialog that inflates a layout resource and shows it in a transparent window of a caller-given
 * width, anchored at a gravity that defaults to the bottom, with a push-up window animation.
 * Callers may call getContentView before the dialog is shown to reach its child views; onCreate
 * then reuses that same view instead of inflating again.
 */
package com.minofen.appbasemodule.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.minofen.appbasemodule.R;

public class MyDropDialog extends Dialog {
    private Context context;
    public View contentView;
    private int gravity;
    private int layoutRes;
    private int mwidth;

    private boolean hasMargin = false;

    private int xOffset = 0;

    public MyDropDialog(Context context, int layoutRes, int mwidth) {

        super(context, R.style.customDialog);
        this.context = context;
        this.layoutRes = layoutRes;
        this.mwidth = mwidth;
        this.gravity = Gravity.BOTTOM;
    }

    public MyDropDialog(Context context, int layoutRes, int gravity, boolean hasMargin, int xOffset,
            int mwidth) {

        super(context, R.style.customDialog);
        this.context = context;
        this.gravity = gravity;
        this.layoutRes = layoutRes;
        this.hasMargin = hasMargin;
        this.mwidth = mwidth;
        this.xOffset = xOffset;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflation fails, the error is only printed and onCreate returns below, leaving the
        // window without content, gravity, width or animation settings.
        if (contentView == null) {
            try {
                contentView = LayoutInflater.from(context).inflate(layoutRes, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (contentView == null) {
            return;
        }
        setContentView(contentView);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(gravity);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is set on the window because the layout is inflated with no parent; with
        // hasMargin, a width of 1080 and an xOffset of 40 give 1040.
        int curWindowWidth = mwidth;
        if (hasMargin) {
            lp.width = curWindowWidth - xOffset;

        } else {
            lp.width = curWindowWidth;
        }
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialogPushUpInAnimation);
    }

    public View getContentView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(layoutRes, null);

        }
        return contentView;
    }
}
