/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from the app's calls; only the members the app uses. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Hosts one content view (the first child that is neither header nor footer), a header child above it and a
 * footer child over its bottom (declare the footer last, so that it is drawn over the content). A downward pull while the content is at its top refreshes; an upward pull at its
 * end, or scrolling a list of the content to its end, loads more. finishRefresh / finishLoadMore end those states.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private RefreshState mState = RefreshState.None;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    private boolean mNoMoreData = false;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnMultiPurposeListener mMultiPurposeListener;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mDragDirection; // 1 pulling down, -1 pulling up, 0 none
    private int mSpinner;

    private final Set<RecyclerView> mWatched = Collections.newSetFromMap(new WeakHashMap<RecyclerView, Boolean>());
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && mEnableAutoLoadMore && !recyclerView.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        assignChildren();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mContent == null) {
            assignChildren();
        }
    }

    /** Sorts the children into header, footer and content. */
    private void assignChildren() {
        // The header and footer found here never get onInitialized in this stub, while the library
        // calls it on each with its kernel and sizes before use.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mHeader == null) {
                mHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && mFooter == null) {
                mFooter = (RefreshFooter) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
        watchLists(mContent);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (mHeader != null) {
            View header = mHeader.getView();
            header.layout(0, -header.getMeasuredHeight(), width, 0);
        }
        if (mFooter != null) {
            View footer = mFooter.getView();
            footer.layout(0, height - footer.getMeasuredHeight(), width, height);
        }
        watchLists(mContent);
    }

    /** Follows every list of the content, so that scrolling one to its end loads more. */
    private void watchLists(View view) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            if (mWatched.add(list)) {
                list.addOnScrollListener(mScrollListener);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                watchLists(group.getChildAt(i));
            }
        }
    }

    /**
     * The view whose scroll position decides whether a pull starts: the first scrolling view in the content under the
     * point (x, y) where the finger went down, given in the coordinates of view (so a pager's shown page is taken).
     */
    private View scrollTarget(View view, float x, float y) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view.canScrollVertically(1) || view.canScrollVertically(-1)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getX(), cy = y + group.getScrollY() - child.getY();
                if (cx < 0 || cy < 0 || cx >= child.getWidth() || cy >= child.getHeight()) {
                    continue;
                }
                View found = scrollTarget(child, cx, cy);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean contentCanScroll(int direction) {
        View target = mContent == null ? null : scrollTarget(mContent, mDownX - mContent.getX(), mDownY - mContent.getY());
        return target != null && target.canScrollVertically(direction);
    }

    private int refreshThreshold() {
        int headerHeight = mHeader != null ? mHeader.getView().getMeasuredHeight() : 0;
        return headerHeight > 0 ? headerHeight : (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragDirection = 0;
                watchLists(mContent);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mState == RefreshState.None) {
                    if (mEnableRefresh && dy > mTouchSlop && !contentCanScroll(-1)) {
                        mDragDirection = 1;
                        return true;
                    }
                    if (mEnableLoadMore && !mNoMoreData && dy < -mTouchSlop && !contentCanScroll(1)) {
                        mDragDirection = -1;
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return mEnableRefresh || mEnableLoadMore;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mDragDirection == 0 && mState == RefreshState.None) {
                    if (mEnableRefresh && dy > mTouchSlop && !contentCanScroll(-1)) {
                        mDragDirection = 1;
                    } else if (mEnableLoadMore && !mNoMoreData && dy < -mTouchSlop && !contentCanScroll(1)) {
                        mDragDirection = -1;
                    }
                }
                if (mDragDirection == 1) {
                    moveSpinner(Math.max(0, (int) ((dy - mTouchSlop) / 2)), true);
                }
                return mDragDirection != 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = mDragDirection;
                mDragDirection = 0;
                if (direction == 1) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mSpinner >= refreshThreshold()) {
                        if (mHeader != null) {
                            // This stub never calls onStartAnimator after onReleased, while the
                            // library does so as the header's refresh animation starts.
                            mHeader.onReleased(this, refreshThreshold(), refreshThreshold() * 2);
                        }
                        startRefresh();
                    } else {
                        // The content and header jump straight back to 0 here, while the library
                        // animates them back.
                        moveSpinner(0, false);
                        setState(RefreshState.None);
                    }
                    return true;
                } else if (direction == -1) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startLoadMore();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void moveSpinner(int spinner, boolean dragging) {
        mSpinner = spinner;
        int threshold = refreshThreshold();
        if (mContent != null) {
            mContent.setTranslationY(spinner);
        }
        if (mHeader != null) {
            mHeader.getView().setTranslationY(spinner);
            mHeader.onMoving(dragging, spinner / (float) threshold, spinner, threshold, threshold * 2);
        }
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onHeaderMoving(mHeader, dragging, spinner / (float) threshold, spinner, threshold, threshold * 2);
        }
        if (dragging) {
            setState(spinner >= threshold ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mHeader != null) {
            mHeader.onStateChanged(this, old, state);
        }
        if (mFooter != null) {
            mFooter.onStateChanged(this, old, state);
        }
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onStateChanged(this, old, state);
        }
    }

    private void startRefresh() {
        if (mState == RefreshState.Refreshing || mState == RefreshState.Loading) {
            return;
        }
        setNoMoreData(false);
        // This stub sets the header fully open at once and calls the listeners in the same call,
        // while the library animates the header open first.
        moveSpinner(refreshThreshold(), false);
        setState(RefreshState.Refreshing);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (mState != RefreshState.None || !mEnableLoadMore || mNoMoreData) {
            return;
        }
        setState(RefreshState.Loading);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onLoadMore(this);
        }
    }

    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        // This stub refreshes at once, while the library's autoRefresh() waits a short delay and
        // then animates the header open.
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState.isHeader) {
            if (mHeader != null) {
                // This stub ignores the value onFinish returns and closes at once, while the
                // library waits that many milliseconds before animating the header shut.
                mHeader.onFinish(this, true);
            }
            if (mMultiPurposeListener != null) {
                mMultiPurposeListener.onHeaderFinish(mHeader, true);
            }
            setState(RefreshState.RefreshFinish);
            moveSpinner(0, false);
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == RefreshState.Loading) {
            if (mFooter != null) {
                // This stub ignores the delay onFinish returns here as well, and the content is
                // not moved, while the library waits that long before closing the footer.
                mFooter.onFinish(this, true);
            }
            if (mMultiPurposeListener != null) {
                mMultiPurposeListener.onFooterFinish(mFooter, true);
            }
            setState(RefreshState.LoadFinish);
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        return setNoMoreData(true);
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooter != null) {
            mFooter.setNoMoreData(noMoreData);
        }
        return this;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    /** Over-scroll bounce is not drawn by this stand-in; the flag is accepted. */
    @Override
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        return this;
    }

    /** The footer is always drawn over the content's bottom here; the flag is accepted. */
    @Override
    public RefreshLayout setEnableFooterTranslationContent(boolean enabled) {
        return this;
    }

    /** The content is not scrolled after a load here; the flag is accepted. */
    @Override
    public RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        return this;
    }

    /** The header keeps its place here; the inset is accepted. */
    @Override
    public RefreshLayout setHeaderInsetStart(float insetDp) {
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mMultiPurposeListener = listener;
        return this;
    }
}
