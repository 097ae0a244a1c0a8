package com.talvalin.insurance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 页码指示：每页一段横线，当前页高亮
 */
public class LinePageIndicator extends View implements PageIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public LinePageIndicator(Context context) {
        super(context);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        currentPage = viewPager.getCurrentItem();
        // The indicator registers itself and passes every callback on to the listener from
        // setOnPageChangeListener. A listener also added directly to the pager would get each
        // event twice.
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A missing pager or adapter counts as zero pages. With fewer than two pages nothing is
        // drawn.
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        if (count < 2) {
            return;
        }
        // Sizes follow the view height: each line is four heights wide, with one height between
        // lines. For example, height 4, three pages and width 100 give lines of 16 and gaps of 4,
        // 56 in all, so left = 22.
        float lineWidth = getHeight() * 4f;
        float gap = getHeight();
        float left = (getWidth() - count * lineWidth - (count - 1) * gap) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? 0xFF3F8CFF : 0xFFDDDDDD);
            float x = left + i * (lineWidth + gap);
            canvas.drawRect(x, 0, x + lineWidth, getHeight(), paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // currentPage is updated before the redraw and before the listener sees the change.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
