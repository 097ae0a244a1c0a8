/*
 * Creates a short toast centered on screen with the application context, so a passed Activity is
 * not retained; the caller still has to call show().
 */
package com.minofen.appbasemodule.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 应用统一样式的提示
 */
public class ZAAppToast {

    public static Toast makeText(Context context, String text) {
        Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
