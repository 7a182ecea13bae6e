/*
 * An abstract full-size FrameLayout that switches between four state screens supplied by a
 * subclass. During construction, initView calls the four init hooks, hides each returned view and
 * adds it as a match-parent child, so the subclass hooks run before the subclass constructor body.
 * showErrorStatus hides every child, records the state code and shows the one view for that code.
 * The show methods make the container visible and go through showErrorStatus. The retry listener
 * is only stored here for subclasses to call.
 */
package com.quaranor.zhaocaimao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class LoadingView extends FrameLayout {

    public static final int LOADING_TYPE_DEFAULT = 0;
    public static final int TYPE_NET_ERROR = 1;
    public static final int TYPE_DATA_ERROR = 2;
    public static final int TYPE_NO_DATA = 3;
    public static final int TYPE_LOADING = 4;
    /**
     * 消失或者Gone
     */
    public static final int TYPE_DISMISS = 5;

    private View mLoadingView;
    private View mNetErrorView;
    private View mDataErrorView;
    private View mNoDataView;

    /**
     * Holds the last code passed to showErrorStatus; dissMissLoadingView does not change it.
     */
    private int mState;
    public OnRetryButtonClickListener mOnRetryButtonClickListener;

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mLoadingView = initLoadStateView(context);
        mNetErrorView = initNetErrorStateView(context);
        mDataErrorView = initDataErrorStateView(context);
        mNoDataView = initNoDataStateView(context);
        mLoadingView.setVisibility(GONE);
        mNetErrorView.setVisibility(GONE);
        mDataErrorView.setVisibility(GONE);
        mNoDataView.setVisibility(GONE);
        removeAllViews();
        // -1 is MATCH_PARENT for both width and height, so each state view fills the container.
        addView(mLoadingView, new LayoutParams(-1, -1));
        addView(mNetErrorView, new LayoutParams(-1, -1));
        addView(mDataErrorView, new LayoutParams(-1, -1));
        addView(mNoDataView, new LayoutParams(-1, -1));
    }

    public abstract View initLoadStateView(Context context);

    public abstract View initNetErrorStateView(Context context);

    public abstract View initDataErrorStateView(Context context);

    public abstract View initNoDataStateView(Context context);

    public void showErrorNoNetStatus() {
        setVisibility(VISIBLE);
        showErrorStatus(TYPE_NET_ERROR);
    }

    public void showDataErrorStatus() {
        setVisibility(VISIBLE);
        showErrorStatus(TYPE_DATA_ERROR);
    }


    public void showLoadingStatus() {
        setVisibility(VISIBLE);
        showErrorStatus(TYPE_LOADING);
    }

    public void showNoDataStatus() {
        setVisibility(VISIBLE);
        showErrorStatus(TYPE_NO_DATA);
    }

    public void dissMissLoadingView() {
        setVisibility(GONE);
    }

    public int getState() {
        return mState;
    }

    public void showErrorStatus(int status) {
        // Hiding every child first leaves at most one state view visible after the switch.
        goneAllChild(this);

        mState = status;
        // Codes 0 and 4 both show the loading view. TYPE_DISMISS hides the whole container through
        // the overridable dissMissLoadingView. Any other code leaves every child hidden but is
        // still stored.
        switch (status) {
            case LoadingView.LOADING_TYPE_DEFAULT:
            case TYPE_LOADING:
                mLoadingView.setVisibility(VISIBLE);
                break;
            case TYPE_NET_ERROR:
                mNetErrorView.setVisibility(VISIBLE);
                break;
            case TYPE_DATA_ERROR:
                mDataErrorView.setVisibility(VISIBLE);
                break;
            case TYPE_NO_DATA:
                mNoDataView.setVisibility(VISIBLE);
                break;
            case TYPE_DISMISS:
                dissMissLoadingView();
                break;
            default:
                break;
        }
    }


    /**
     * Only direct children are hidden, and a null group is ignored.
     */
    protected void goneAllChild(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            viewGroup.getChildAt(i).setVisibility(GONE);
        }
    }

    public void setOnRetryButtonClickListener(OnRetryButtonClickListener onRetryButtonClickListener) {
        mOnRetryButtonClickListener = onRetryButtonClickListener;
    }

    public interface OnRetryButtonClickListener {
        public void onRetryButtonClicked(int status);
    }


}
