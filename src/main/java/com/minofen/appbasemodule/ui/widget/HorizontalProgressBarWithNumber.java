/*
 * Draws its own horizontal bar instead of the style's drawable: a reached rectangle from the left
 * padding to the progress point, the percent text right after it, then an unreached rectangle for
 * the rest. Colors and the text flag are plain fields whose setters redraw. The constructor sets
 * max to 100, so the text matches a real percentage only while max stays 100.
 */
package com.minofen.appbasemodule.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * 横向进度条：已完成部分与未完成部分两种颜色，可在进度处显示百分比
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int reachColor = 0xFF3F8CFF;
    private int unReachColor = 0xFFE0E0E0;
    private boolean drawText = true;

    public HorizontalProgressBarWithNumber(Context context) {
        this(context, null);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        // Uses the platform horizontal bar style as the default style attribute.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    public int getReachColor() {
        return reachColor;
    }

    public void setReachColor(int reachColor) {
        this.reachColor = reachColor;
        invalidate();
    }

    public int getUnReachColor() {
        return unReachColor;
    }

    public void setUnReachColor(int unReachColor) {
        this.unReachColor = unReachColor;
        invalidate();
    }

    public void setDrawText(boolean drawText) {
        this.drawText = drawText;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight();
        // Float division keeps fractions: a width of 200 px, progress 30 and max 100 give reached
        // = 60 px.
        float reached = width * getProgress() / (float) getMax();
        String text = getProgress() + "%";
        float textWidth = drawText ? paint.measureText(text) : 0;
        float left = getPaddingLeft();
        paint.setColor(reachColor);
        canvas.drawRect(left, 0, left + reached, height, paint);
        paint.setColor(unReachColor);
        // The unreached rectangle starts after the text width, which leaves a gap for the text;
        // with drawText off, the gap is zero.
        canvas.drawRect(left + reached + textWidth, 0, left + width, height, paint);
        if (drawText) {
            paint.setColor(reachColor);
            // Centers the text vertically: the baseline is half the height minus the midpoint of
            // ascent and descent, and it starts exactly at the progress point.
            canvas.drawText(text, left + reached, height / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
