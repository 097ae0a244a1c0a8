/*
 * TextView that can draw its content rotated by an angle in degrees set through setRotate.
 */
package com.minofen.appbasemodule.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class RotateableTextView extends TextView {
    float rotate = Float.NaN;

    public RotateableTextView(Context context) {
        super(context);
    }

    public RotateableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRotate(float rotate) {
        // No invalidate happens here, so a new angle appears only on the next redraw.
        this.rotate = rotate;
    }

    @Override
    protected void onDraw(Canvas canvas){
        // NaN means no rotation has been set
        if (!Float.isNaN(rotate)) {
            // The rotation pivots on the canvas origin, which is the view's top-left corner.
            canvas.rotate(rotate);
        }
        super.onDraw(canvas);
    }
}
