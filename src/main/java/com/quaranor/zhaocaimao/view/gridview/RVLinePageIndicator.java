/*
 * Draws a centred row of horizontal line segments, one per page, and colours the segment of the
 * current page. It follows a RecyclerView through a scroll listener. Whenever scrolling is idle,
 * the first fully visible item position is mapped to a page, the view redraws, and the listener is
 * told of the change. The caller sets the count, the line width and the gap, and measuring sizes
 * the view to fit the lines plus padding.
 */
package com.quaranor.zhaocaimao.view.gridview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of short lines, one per page of a paged RecyclerView (a banner); the line of the page in
 * view takes the selected colour. In modulo mode a looping list's position maps to position % count.
 */
public class RVLinePageIndicator extends View {

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLineWidth;
    private float mGapWidth;
    private int mIndicatorMode;
    private boolean mModuloMode;
    private int mCount;
    private int mCurrentPage;
    private RecyclerView mRecyclerView;
    private OnPageChangeListener mOnPageChangeListener;

    /**
     * Acts only while the list is idle: after a fling settles, and on onScrolled calls made with
     * no scroll in progress, such as after a layout pass or a jump to a position.
     */
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                onPositionShown();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                onPositionShown();
            }
        }
    };

    public RVLinePageIndicator(Context context) {
        this(context, null);
    }

    public RVLinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Defaults are 12 dp lines with 4 dp gaps, drawn with a 2 dp stroke.
        mLineWidth = 12 * density;
        mGapWidth = 4 * density;
        mPaintSelected.setColor(Color.parseColor("#FF3C08"));
        mPaintUnselected.setColor(Color.parseColor("#E5E5E5"));
        mPaintSelected.setStrokeWidth(2 * density);
        mPaintUnselected.setStrokeWidth(2 * density);
    }

    public int getIndicatorMode() {
        return mIndicatorMode;
    }

    public void setIndicatorMode(int indicatorMode) {
        mIndicatorMode = indicatorMode;
        invalidate();
    }

    /** Positions beyond the count (a looping list) map to position % count. */
    public void setCurrentPageModuloMode() {
        mModuloMode = true;
    }

    public void setSelectedColor(int color) {
        mPaintSelected.setColor(color);
        invalidate();
    }

    public void setUnselectedColor(int color) {
        mPaintUnselected.setColor(color);
        invalidate();
    }

    public void setUnselectedColor(int color, int alpha) {
        mPaintUnselected.setColor(color);
        mPaintUnselected.setAlpha(alpha);
        invalidate();
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        requestLayout();
        invalidate();
    }

    public void setLineWidth(int lineWidth) {
        setLineWidth((float) lineWidth);
    }

    public void setGapWidth(float gapWidth) {
        mGapWidth = gapWidth;
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
        // Keeps the current page in range when the count shrinks, falling back to the first page.
        if (mCurrentPage >= count) {
            mCurrentPage = 0;
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentPage;
    }

    public void setCurrentItem(int item) {
        // item is an adapter position and goes through the same mapping as scroll positions.
        mCurrentPage = toPage(item);
        invalidate();
    }

    public OnPageChangeListener getOnPageChangeListener() {
        return mOnPageChangeListener;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        setRecyclerView(recyclerView, 0);
    }

    /** Follows recyclerView's scrolling; initialPosition is the page shown first. */
    public void setRecyclerView(RecyclerView recyclerView, int initialPosition) {
        // Detaches from the previous list first, so after re-pointing the view does not follow two
        // lists.
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(mScrollListener);
        }
        // The initial position is mapped like any other, so in modulo mode a looping banner
        // started at 500 with 4 pages shows page 0.
        setCurrentItem(initialPosition);
    }

    private int toPage(int position) {
        // No pages or a negative position gives the first page. In modulo mode 7 with 3 pages
        // gives page 1. Otherwise 7 is clamped to the last page, 2.
        if (mCount <= 0 || position < 0) {
            return 0;
        }
        return mModuloMode ? position % mCount : Math.min(position, mCount - 1);
    }

    private void onPositionShown() {
        if (mRecyclerView == null || !(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // When no item is fully visible, as with pages wider than the list, the first partly
        // visible item is used.
        int position = manager.findFirstCompletelyVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = manager.findFirstVisibleItemPosition();
        }
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int page = toPage(position);
        if (page != mCurrentPage) {
            mCurrentPage = page;
            invalidate();
            if (mOnPageChangeListener != null) {
                // The listener gets the raw adapter position, not the page index, so in modulo
                // mode the value may be far beyond the count.
                mOnPageChangeListener.onPageSelected(position);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width fits all lines and the gaps between them: 4 lines of 12 px with 4 px gaps take
        // 4*12 + 3*4 = 60 px, plus padding. Height is one stroke width.
        int width = (int) (getPaddingLeft() + getPaddingRight() + mCount * mLineWidth + Math.max(0, mCount - 1) * mGapWidth);
        int height = (int) (getPaddingTop() + getPaddingBottom() + mPaintSelected.getStrokeWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0) {
            return;
        }
        // The row is centred horizontally and drawn on the vertical middle, so extra width given
        // by the layout is split evenly on both sides.
        float total = mCount * mLineWidth + (mCount - 1) * mGapWidth;
        float left = (getWidth() - total) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            float start = left + i * (mLineWidth + mGapWidth);
            canvas.drawLine(start, y, start + mLineWidth, y, i == mCurrentPage ? mPaintSelected : mPaintUnselected);
        }
    }
}
