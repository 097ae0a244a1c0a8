/*
 * Lays children out in a grid of equal-width cells, columnNum per row, and lets the user reorder
 * them by long-pressing one and dragging it. The order lives in the childViews list, which drives
 * measuring, layout, hit testing, getChildCount and getChildAt. A private ImageView, dragImage, is
 * kept as the last real child and shows a bitmap of the pressed child. On ACTION_DOWN,
 * dispatchTouchEvent finds the pressed child and posts a long-press task. When that task fires,
 * startDrag hides the child, shows its snapshot and sets dragging. From then on
 * onInterceptTouchEvent claims the gesture, and onTouchEvent moves the snapshot and reorders
 * childViews.
 */
package com.talvalin.insurance.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.talvalin.insurance.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖拽排序的容器组件，目前仅支持等宽子控件，且不支持子控件的margin设置；
 */
public class DragConstraintLayout extends ViewGroup implements View.OnClickListener {

    private static final String TAG = DragConstraintLayout.class.getSimpleName();

    private int rowMargin;                //子控件行间距
    private int columnMargin;            //子控件列间距
    /**
     * Padding is held in these fields, not in the superclass. loadAttributes zeroes the superclass
     * padding, setPadding writes only here, and layout reads padding through the overridden
     * getters.
     */
    private int leftPadding;
    private int topPadding;
    private int rightPadding;
    private int bottomPadding;
    /**
     * 需要读取的通用 padding 属性
     */
    private final int[] paddingAttrs = {
            android.R.attr.padding,
            android.R.attr.paddingLeft,
            android.R.attr.paddingTop,
            android.R.attr.paddingRight,
            android.R.attr.paddingBottom,
            android.R.attr.paddingStart,
            android.R.attr.paddingEnd
    };

    /**
     * List order is visual order: the n-th non-GONE child sits in row n / columnNum and column n %
     * columnNum. addView never puts dragImage here.
     */
    private final List<View> childViews;
    /**
     * Pixels the snapshot must pass a neighbour's edge by before a swap. With 10 and a neighbour
     * whose left is 200, a forward swap needs the snapshot's left below 190.
     */
    private final int swapThreshold = 10;
    private int columnNum = 4;
    private boolean dragEnabled = true;

    private View dragView;    //记录被拖动的View
    private boolean dragging;//标记是否处于拖动状态
    private LongPressRunnable longPressTask;//记录长按时的任务，用于取消
    /**
     * Overwritten with the latest raw screen point on every event in both handlers, not only on
     * ACTION_DOWN.
     */
    private TouchPoint downPoint = new TouchPoint(0, 0);
    /**
     * Touch point minus the pressed child's left and top at press time. Subtracting it from later
     * points keeps the finger at the same spot on the snapshot.
     */
    private TouchPoint offsetPoint = new TouchPoint(0, 0);
    private ImageView dragImage;

    /**
     * Posted with a delay. cancel() sets a flag and drops the view, so a run that still happens
     * after cancel does nothing.
     */
    public static abstract class LongPressRunnable implements Runnable {
        private View view;
        private boolean canceled = false;

        public LongPressRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (!canceled && view != null) {
                onLongPress(view);
            }
        }

        public void cancel() {
            canceled = true;
            view = null;
        }

        /**
         * 长按触发后的动作
         */
        public abstract void onLongPress(View view);
    }

    /**
     * Without attributes loadAttributes is skipped: the padding fields stay 0 and the superclass
     * padding is not zeroed.
     */
    public DragConstraintLayout(Context context) {
        super(context);
        childViews = new ArrayList<>();
        initDragImage();
    }

    public DragConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        childViews = new ArrayList<>();
        initDragImage();
        loadAttributes(attrs);
    }

    public DragConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        childViews = new ArrayList<>();
        initDragImage();
        loadAttributes(attrs);
    }

    public final int getRowMargin() {
        return rowMargin;
    }

    /**
     * Each setter calls requestLayout so measuring and layout rerun with the new value.
     */
    public final void setRowMargin(int rowMargin) {
        this.rowMargin = rowMargin;
        requestLayout();
    }

    public final int getColumnMargin() {
        return columnMargin;
    }

    public final void setColumnMargin(int columnMargin) {
        this.columnMargin = columnMargin;
        requestLayout();
    }

    public final int getColumnNum() {
        return columnNum;
    }

    public final void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
        requestLayout();
    }

    private final void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DragConstraintLayout);
        rowMargin = a.getDimensionPixelSize(R.styleable.DragConstraintLayout_rowMargin, 0);
        columnMargin = a.getDimensionPixelSize(R.styleable.DragConstraintLayout_columnMargin, 0);
        columnNum = a.getInt(R.styleable.DragConstraintLayout_columnNum, 4);
        dragEnabled = a.getBoolean(R.styleable.DragConstraintLayout_dragEnable, true);
        a.recycle();

        a = getContext().obtainStyledAttributes(attrs, paddingAttrs);
        // Indices 0 to 6 follow the order of paddingAttrs, so reordering that array changes what
        // each index reads.
        int padding = a.getDimensionPixelOffset(0, 0);
        // -1 marks a side as unset, so the shorthand padding fills only unset sides. With padding
        // 16 and paddingTop 4 the result is top 4 and the other sides 16.
        leftPadding = a.getDimensionPixelOffset(1, -1);
        topPadding = a.getDimensionPixelOffset(2, -1);
        rightPadding = a.getDimensionPixelOffset(3, -1);
        bottomPadding = a.getDimensionPixelOffset(4, -1);
        /**
         * paddingLeft、paddingRight的优先级低于paddingStart和paddingEnd
         */
        int paddingStart = a.getDimensionPixelOffset(5, -1);
        int paddingEnd = a.getDimensionPixelOffset(6, -1);
        a.recycle();

        // Start and end win over left and right whatever the layout direction. paddingLeft 10 with
        // paddingStart 20 gives left 20.
        if (paddingStart != -1) {
            leftPadding = paddingStart;
        }
        if (leftPadding == -1) {
            leftPadding = padding;
        }

        if (paddingEnd != -1) {
            rightPadding = paddingEnd;
        }
        if (rightPadding == -1) {
            rightPadding = padding;
        }

        if (topPadding == -1) {
            topPadding = padding;
        }
        if (bottomPadding == -1) {
            bottomPadding = padding;
        }
        //使用父类的padding置为0，增加我们自定义的padding
        super.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured with the same exact cell width, and the height builds up row by
        // row.
        int childWidthMeasureSpec = computeChildWidthSpec(widthMeasureSpec);
        int childHeight = 0;        //当前行子控件的最大高度
        int collectiveHeight = 0;//之前各行子控件的高度与行间距之和
        int count = 0;
        for (View child : childViews) {
            if (child.getVisibility() == GONE) {
                continue;
            }
            // At the start of each row, the previous row's tallest height is added, plus rowMargin
            // unless nothing has built up yet. With 4 columns and six visible children 50 tall,
            // the fifth child sees 50 + rowMargin.
            if (count % columnNum == 0) {
                collectiveHeight += childHeight;
                if (collectiveHeight != 0) {
                    collectiveHeight += rowMargin;
                }
                childHeight = 0;
            }
            // The built-up height is passed as height used, so each child is offered only the
            // space below the rows above it.
            measureChildWithMargins(child, childWidthMeasureSpec, 0, heightMeasureSpec, collectiveHeight);
            // After the loop childHeight holds the last row's height, which the total below adds
            // separately.
            childHeight = Math.max(childHeight, child.getMeasuredHeight());
            count++;
        }
        // dragImage is measured against the full parent spec rather than a cell. Its own width and
        // height, set in startDrag, decide its size.
        measureChildWithMargins(dragImage, widthMeasureSpec, 0, heightMeasureSpec, 0);
        setMeasuredDimension(widthMeasureSpec, resolveSize(getPaddingTop() + childHeight + getPaddingBottom() + collectiveHeight, heightMeasureSpec));
    }

    /**
     * 计算children的宽度约束
     */
    private final int computeChildWidthSpec(int parentWidthMeasureSpec) {
        // Cell width is the inner width less the column gaps, divided evenly. For 1080 wide, no
        // padding, columnMargin 20 and 4 columns: (1080 - 60) / 4 = 255. Integer division drops
        // any remainder.
        int parentWidth = MeasureSpec.getSize(parentWidthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int widthSize = (parentWidth - columnMargin * (columnNum - 1)) / columnNum;
        return MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
    }

    @Override
    public void addView(View view, int index, final ViewGroup.LayoutParams params) {
        // dragImage is taken out first and appended again last, so it stays the final real child
        // and draws above the grid.
        if (view == null) {
            return;
        }

        if (dragImage.getParent() != null) {
            removeView(dragImage);
        }
        // Adding a view already in the list moves it. An index below 0 or past the end appends it.
        if (childViews.contains(view)) {
            childViews.remove(view);
        }
        if (index < 0 || index > childViews.size()) {
            childViews.add(view);
        } else {
            childViews.add(index, view);
        }
        super.addView(view, index, params);
        super.addView(dragImage, -1, dragImage.getLayoutParams());
    }

    @Override
    public void removeView(View view) {
        // addView also routes dragImage through here. dragImage is not in childViews, so the list
        // stays as it is.
        super.removeView(view);
        if (childViews.contains(view)) {
            childViews.remove(view);
        }
    }

    @Override
    public void removeAllViews() {
        // This also detaches dragImage. The next addView sees it has no parent and appends it
        // again.
        super.removeAllViews();
        childViews.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Uses the same grid as onMeasure and centres each child horizontally in its cell.
        int localPaddingLeft = getPaddingLeft();
        int localPaddingTop = getPaddingTop();
        int count = 0;//记录子控件个数，控制换行
        int childTop = localPaddingTop;
        int parentWidth = right - left - getPaddingLeft() - getPaddingRight();
        int childWidth = (parentWidth - (columnNum - 1) * columnMargin) / columnNum;
        int maxHeight = 0;
        for (View childView : childViews) {
            // At a row start, left resets to the padding and top moves down by the previous row's
            // tallest child. rowMargin is added once top has left the top padding. GONE children
            // neither start rows nor take cells.
            if (childView.getVisibility() != GONE && count % columnNum == 0) {
                localPaddingLeft = getPaddingLeft();
                childTop += maxHeight;//计算子控件的位置时，加上上一行中最大高度
                maxHeight = 0;
                if (childTop != getPaddingTop()) {
                    //不在第一行时，添加行间距
                    childTop += rowMargin;
                }
            }
            if (childView.getVisibility() != GONE) {
                count++;
                maxHeight = Math.max(maxHeight, childView.getMeasuredHeight());
                // Half the gap between the cell and the child's width is its left inset. Children
                // are measured exactly at cell width, so the gap is usually 0.
                int gap = childWidth - childView.getMeasuredWidth();//child的控件与列宽的间隙；
                childView.layout(localPaddingLeft + gap / 2, childTop,
                        localPaddingLeft + gap / 2 + childView.getMeasuredWidth(), childTop + childView.getMeasuredHeight());
                localPaddingLeft += childWidth + columnMargin;
            }
        }
        // The snapshot's margins are taken as its left and top inside this view, without padding.
        // The move handler updates them on every drag step.
        if (dragImage.getVisibility() == View.VISIBLE) {
            MarginLayoutParams lp = (MarginLayoutParams) dragImage.getLayoutParams();
            int lt = lp.leftMargin;
            int tp = lp.topMargin;
            int rt = lt + dragImage.getMeasuredWidth();
            int bt = tp + dragImage.getMeasuredHeight();
            dragImage.layout(lt, tp, rt, bt);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only MarginLayoutParams are accepted, since measureChildWithMargins and the dragImage
        // code cast to that type.
        return p != null && p instanceof MarginLayoutParams;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "onTouchEvent\taction:" + event.getAction());
        boolean handled = handleDragTouch(event);
        boolean superResult = super.onTouchEvent(event);
        return handled || superResult;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (dragEnabled) {
            handled = handleDispatchTouch(event);
        }
        boolean result = super.dispatchTouchEvent(event);
        return handled || result;
    }

    /**
     * Once dragging starts, this view intercepts the gesture: children get a cancel, and later
     * moves go to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        //拖动状态下，自身组件拦截触摸事件
        return dragging || super.onInterceptTouchEvent(event);
    }

    private boolean handleDispatchTouch(MotionEvent event) {
        downPoint.rawX = (int) event.getRawX();
        downPoint.rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragView = null;
                dragView = findTouchedChild(event);
                if (dragView != null) {
                    // The offset is the raw screen point minus the child's position inside this
                    // view.
                    offsetPoint.rawX = downPoint.rawX - dragView.getLeft();
                    offsetPoint.rawY = downPoint.rawY - dragView.getTop();
                    startLongPressTimer();
                    return true;
                } else {
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                // Before the long press fires, moving outside the pressed child's visible rect
                // drops the pending task, so drifting off a child starts no drag. Once dragging,
                // this check is skipped.
                if (!dragging && !isTouchInside(event, dragView)) {
                    dragView = null;
                    cancelDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting or cancelling before the timeout only removes the timer. Restoring the child
            // and the snapshot is left to handleDragTouch.
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            default:
                break;
        }
        return false;
    }

    private boolean handleDragTouch(MotionEvent event) {
        downPoint.rawX = (int) event.getRawX();
        downPoint.rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // While dragging, the snapshot's margins follow the finger, and setLayoutParams
                // requests a layout that moves it. reorderChildren then checks for a swap.
                if (dragging) {
                    // Stops ancestors, such as a scrolling parent, from taking the gesture
                    // mid-drag.
                    requestDisallowInterceptTouchEvent(true);
                    MarginLayoutParams lp = (MarginLayoutParams) dragImage.getLayoutParams();
                    lp.leftMargin = downPoint.rawX - offsetPoint.rawX;
                    lp.topMargin = downPoint.rawY - offsetPoint.rawY;
                    dragImage.setLayoutParams(lp);
                    reorderChildren();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Shows the hidden child again, hides the snapshot and clears the drag state.
                if (dragView != null) {
                    dragView.setVisibility(View.VISIBLE);
                }
                dragImage.setVisibility(View.GONE);
                dragView = null;
                dragging = false;
                cancelDrag();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 启动长按计时器
     */
    private final void startLongPressTimer() {
        // cancelDrag removes any posted task and nulls the field, so each press posts one new task
        // bound to the current dragView.
        cancelDrag();
        if (null == longPressTask) {
            longPressTask = new LongPressRunnable(dragView) {
                /**
                 * 长按触发后的拖动动作
                 * @param view 被长按的view
                 */
                @Override
                public void onLongPress(View view) {
                    startDrag(view);
                }
            };
        }
        // The delay is the system long-press timeout.
        postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
    }

    /**
     * 开始拖动
     *
     * @param chosenView 拖动的View
     */
    private void startDrag(View chosenView) {
        // A null view leaves dragging false and does nothing else.
        dragging = (chosenView != null);
        if (!dragging) {
            return;
        }
        //获取拖拽的view的位图
        chosenView.setDrawingCacheEnabled(true);
        chosenView.buildDrawingCache();
        // The drawing cache gives a bitmap of the child. The snapshot takes the child's size and
        // starts at the finger minus the offset. With no usable bitmap, dragging stays true, but
        // the child remains visible and no snapshot appears.
        Bitmap bm = chosenView.getDrawingCache();
        if (null != bm && !bm.isRecycled()) {
            MarginLayoutParams lp = (MarginLayoutParams) dragImage.getLayoutParams();
            lp.leftMargin = downPoint.rawX - offsetPoint.rawX;
            lp.topMargin = downPoint.rawY - offsetPoint.rawY;
            lp.width = chosenView.getWidth();
            lp.height = chosenView.getHeight();
            dragImage.setImageBitmap(bm);
            chosenView.setVisibility(View.INVISIBLE);
            dragImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 取消拖动状态
     */
    private final void cancelDrag() {
        // Resets dragging, then marks the task cancelled and takes it off the queue, so a delayed
        // run cannot start a drag.
        dragging = false;
        if (null != longPressTask) {
            longPressTask.cancel();
            removeCallbacks(longPressTask);
            longPressTask = null;
        }
    }

    /**
     * 获取屏幕触摸点下的子控件
     */
    private final View findTouchedChild(MotionEvent event) {
        // Returns the first child in list order whose on-screen visible rect holds the raw point.
        if (null == event) {
            return null;
        }
        for (View child : childViews) {
            Rect rect = new Rect();
            child.getGlobalVisibleRect(rect);
            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return child;
            }
        }
        return null;
    }

    /**
     * 判断触摸点是否在指定区域内
     */
    private final boolean isTouchInside(MotionEvent event, View view) {
        boolean result = false;
        if (event != null && view != null) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            result = rect.contains((int) event.getRawX(), (int) event.getRawY());
        }
        return result;
    }

    /**
     * 获取与dragImage重叠的子控件
     */
    private final View getSelectView() {
        // Returns the first other child whose visible area is at least half covered by the
        // snapshot. A 100x100 child overlapped 60x90 (5400 of 10000) qualifies; 60x80 (4800) does
        // not.
        for (View view : childViews) {
            if (view == dragView) {
                continue;
            }
            Rect rc1 = new Rect();
            Rect rc2 = new Rect();
            view.getGlobalVisibleRect(rc2);
            dragImage.getGlobalVisibleRect(rc1);
            Rect rcResult = new Rect(rc2);
            if (rcResult.intersect(rc1) && (((double) rcResult.width() * (double) rcResult.height()) / (rc2
                                                                                                      .height()
                                                                                                              *
                                                                                                              rc2
                                                                                                                      .width())
                    >= 0.5)) {
                return view;
            }
        }
        return null;
    }

    /**
     * 按需排序
     */
    private final void reorderChildren() {
        // A swap needs the covered child to lie wholly to one side of the dragged child's last
        // laid-out cell, with the snapshot past its far edge by swapThreshold. It is also allowed
        // when the snapshot lines up exactly with the grid's first or last column, or its top or
        // bottom row.
        View secondTouchedView = getSelectView();
        if (secondTouchedView != null && dragView != null
                && (((secondTouchedView
                .getRight() < dragView.getLeft() && secondTouchedView.getLeft() > (dragImage.getLeft() +
                swapThreshold)))//被覆盖view位于拖动view前面，且摆放位置有交叉
                || (secondTouchedView
                .getLeft() == getPaddingLeft() && dragImage.getLeft() == getPaddingLeft())//在一行最左侧
                || ((secondTouchedView.getLeft() > dragView.getRight()
                && secondTouchedView.getRight() < (dragImage.getRight() - swapThreshold)))//被覆盖view位于拖动view后面，且摆放位置有交叉
                || ((secondTouchedView.getRight() == getWidth() - getPaddingRight())
                && secondTouchedView.getRight() == dragImage.getRight())//在一行最右侧
                || (secondTouchedView.getBottom() < dragView.getTop()
                && secondTouchedView.getTop() > (dragImage.getTop() + swapThreshold))//被覆盖view位于拖动view前面，且摆放位置有交叉
                || (secondTouchedView.getBottom() == getHeight() - getPaddingBottom()
                && secondTouchedView.getBottom() == dragImage.getBottom()) //在最后一行
                || (secondTouchedView.getTop() > dragView.getBottom()
                && secondTouchedView.getBottom() < (dragImage.getBottom() - swapThreshold))//被覆盖view位于拖动view后，且摆放位置有交叉
                || (secondTouchedView.getTop() == getPaddingTop() && dragImage.getTop() == secondTouchedView.getTop())))//第一行
        {
            // The dragged child takes the index the target had before removal. With [A,B,C,D],
            // dragging A onto C gives [B,C,A,D], and dragging D onto B gives [A,D,B,C].
            int secondIndex = childViews.indexOf(secondTouchedView);
            childViews.remove(dragView);
            if (childViews.size() < secondIndex) {
                //末尾
                childViews.add(dragView);
            } else {
                childViews.add(secondIndex, dragView);
            }
            // New cell positions come from the layout pass that the move handler requests through
            // setLayoutParams.
            invalidate();
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // The superclass padding stays zero, and only these fields change.
        leftPadding = left;
        topPadding = top;
        rightPadding = right;
        bottomPadding = bottom;
        requestLayout();
    }

    @Override
    public int getPaddingBottom() {
        return bottomPadding;
    }

    @Override
    public int getPaddingLeft() {
        return leftPadding;
    }

    @Override
    public int getPaddingTop() {
        return topPadding;
    }

    @Override
    public int getPaddingEnd() {
        // End maps to right and start to left, whatever the layout direction.
        return rightPadding;
    }

    @Override
    public int getPaddingRight() {
        return rightPadding;
    }

    @Override
    public int getPaddingStart() {
        return leftPadding;
    }

    private void initDragImage() {
        // Starts hidden with wrap_content margin params. startDrag sets its size and position.
        dragImage = new ImageView(getContext());
        dragImage.setVisibility(View.GONE);
        //dragImage默认为背景透明的拖动控件
        MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dragImage.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        // Shows the clicked view's position in childViews, between the MethodInfo enter and end
        // calls.
        MethodInfo.onClickEventEnter(v, DragConstraintLayout.class);
        Toast.makeText(getContext(), "index:" + childViews.indexOf(v), Toast.LENGTH_SHORT).show();
        MethodInfo.onClickEventEnd();
    }

    @Override
    public int getChildCount() {
        // Counts only grid children; dragImage is left out.
        return childViews.size();
    }

    @Override
    public View getChildAt(int index) {
        if (index > childViews.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return childViews.get(index);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Passes the listener to the current children only, not to this layout. Children added
        // later don't get it.
        for (View child : childViews) {
            child.setOnClickListener(l);
        }
    }

    /**
     * Checked on each dispatch. Turning it off mid-gesture stops pre-dispatch handling but doesn't
     * remove a task already posted.
     */
    public void setDragEnable(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * A mutable pair, reused for every event instead of being allocated each time.
     */
    private static final class TouchPoint {
        public int rawX;
        public int rawY;

        public TouchPoint(int rawX, int rawY) {
            this.rawX = rawX;
            this.rawY = rawY;
        }
    }
}
