/*
 * Provides a load-more footer for a SmartRefresh layout that slides up from below. It starts
 * shifted 200 px down. onStateChanged slides it up and runs the spinner on Loading, stops the
 * spinner and slides it down 200 ms after LoadFinish, and slides it down on any other footer state
 * unless it is already hidden or hiding. Once setNoMoreData(true) is received, all state changes
 * are ignored and the "no more" message stays. The endLoad methods replace the spinner and title
 * with a result message.
 */
package com.quaranor.zhaocaimao.ui.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.view.RefreshLoadingView;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class RecyclerViewFooter extends RelativeLayout implements RefreshFooter {

    private RefreshLoadingView mRefreshLoadingView;
    private TextView mFooterTitle;
    private TextView mFooterTitleSuccessful;
    private Animator mAnimatorShow;
    private Animator mAnimatorHide;

    /**
     * Slide distance in pixels below the resting position, and slide time in milliseconds.
     */
    private final static int TRANSLATION_VALUE = 200;
    private final static int TRANSLATION_DURATION = 100;
    /**
     * While true, onStateChanged ignores every state.
     */
    private boolean mNoMoreData;

    public RecyclerViewFooter(Context context) {
        super(context);
        init(context);
    }

    public RecyclerViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerViewFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflates the footer layout directly into this view, with this view as the root.
        View view = View.inflate(getContext(), R.layout.home_feed_recycler_view_footer, this);
        mRefreshLoadingView = (RefreshLoadingView) view.findViewById(R.id.wbu_foot_loading_view);
        mFooterTitle = (TextView) view.findViewById(R.id.wbu_footer_title);
        mFooterTitleSuccessful = (TextView) view.findViewById(R.id.wbu_footer_title_successful);

        // Both animators drive this view's translationY: hide runs 0 → 200 and show runs 200 → 0.
        mAnimatorHide = ObjectAnimator.ofFloat(RecyclerViewFooter.this, "translationY", 0F, TRANSLATION_VALUE);
        mAnimatorHide.setDuration(TRANSLATION_DURATION);
        mAnimatorShow = ObjectAnimator.ofFloat(RecyclerViewFooter.this, "translationY", TRANSLATION_VALUE, 0F);
        mAnimatorShow.setDuration(TRANSLATION_DURATION);
        // Starts in the hidden position, so the first Loading state slides the footer into view.
        setTranslationY(TRANSLATION_VALUE);
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // FixedFront keeps the footer in place in front of the content rather than moving it with
        // the content.
        return SpinnerStyle.FixedFront;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Only footer states are handled; header states fall through untouched.
        if (!mNoMoreData && newState.isFooter) {
            switch (newState) {
                case Loading:
                    if (mAnimatorShow != null) {
                        mAnimatorShow.start();
                    }
                    // Shows the loading text ("加载中...", "Loading...").
                    startLoadMore("加载中...");
                    mRefreshLoadingView.play();
                    break;
                case LoadFinish:
                    mRefreshLoadingView.stop();
                    // The slide-out is queued on this view to start 200 ms after the spinner
                    // stops.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mAnimatorHide != null) {
                                mAnimatorHide.start();
                            }
                        }
                    }, 200);
                    break;
                default:
                    // Skips hiding when a hide is already running or the footer is fully down at
                    // 200. The hide animator starts from 0, so starting it again would snap the
                    // footer back up before it slides away.
                    if (mAnimatorHide != null && !mAnimatorHide.isRunning()
                            && getTranslationY() < TRANSLATION_VALUE) {
                        mAnimatorHide.start();
                    }
                    Log.d("header", "other state = " + newState);
                    mRefreshLoadingView.stop();
                    break;
            }
        }
    }

    /**
     * Shows the spinner and the given title and hides the result text; this is the only method
     * that hides the result text.
     */
    public void startLoadMore(String title) {
        mRefreshLoadingView.setVisibility(VISIBLE);
        mFooterTitle.setVisibility(VISIBLE);
        mFooterTitleSuccessful.setVisibility(View.GONE);
        mFooterTitle.setText(title);
    }

    /**
     * Replaces the spinner and title with the end-of-list message.
     */
    public void endLoadNoMore() {
        mRefreshLoadingView.setVisibility(View.GONE);
        mFooterTitleSuccessful.setVisibility(View.VISIBLE);
        mFooterTitleSuccessful.setText("没有更多信息了，逛逛别的吧");
        mFooterTitle.setVisibility(View.GONE);

    }

    /**
     * Replaces the spinner and title with a load-failed message.
     */
    public void endLoadNoNet() {
        mRefreshLoadingView.setVisibility(View.GONE);
        mFooterTitleSuccessful.setVisibility(View.VISIBLE);
        mFooterTitleSuccessful.setText("加载失败");
        mFooterTitle.setVisibility(View.GONE);

    }

    /**
     * Replaces the spinner and title with a service-error message.
     */
    public void endLoadServer() {
        mRefreshLoadingView.setVisibility(View.GONE);
        mFooterTitleSuccessful.setVisibility(View.VISIBLE);
        mFooterTitleSuccessful.setText("服务异常");
        mFooterTitle.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Acts only when the flag actually changes. Setting it to true shows the end-of-list
        // message. Setting it to false clears the flag but leaves the message shown until the next
        // Loading state calls startLoadMore.
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            if (noMoreData) {
                endLoadNoMore();
            }
        }
        // Always reports that the footer handles the no-more-data state itself.
        return true;
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // Returns 0, so this footer asks for no extra time to finish.
        return 0;
    }
}
