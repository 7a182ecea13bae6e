/*
 * Shows one of four full-size state screens (loading, network error, data error, no data) inside
 * the LoadingView container, each backed by a ViewStub so its layout is inflated only the first
 * time that state is shown. While the base constructor runs, it calls the four init hooks; each
 * wraps a new ViewStub in a ViewStubCache and returns the stub to be added as a child. The show
 * methods inflate the needed layout through its cache, make this class the click listener of the
 * error screens, then defer to showErrorStatus. A click on an error screen switches to loading and
 * notifies the retry listener.
 */
package com.quaranor.zhaocaimao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

import com.quaranor.zhaocaimao.R;

public class DefaultLoadingView extends LoadingView implements View.OnClickListener {

    /**
     * These are assigned from the init hooks while the base constructor runs. They carry no
     * initializer, because a field initializer runs after super() and would reset them to null.
     */
    protected ViewStubCache mLoadingViewStub;
    protected ViewStubCache mNetErrorViewStub;
    protected ViewStubCache mDataErrorViewStub;
    protected ViewStubCache mNoDataViewStub;
    /**
     * It is found inside the loading layout on the first showLoadingStatus and stays null until
     * then, which is why the other show methods check it before stopping.
     */
    protected RefreshLoadingView mRefreshLoadingView;

    public DefaultLoadingView(Context context) {
        this(context, null);
    }

    public DefaultLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public View initLoadStateView(Context context) {
        mLoadingViewStub = new ViewStubCache(new ViewStub(context, getLoadingViewLayoutResId()));
        return mLoadingViewStub.viewStub;
    }

    @Override
    public View initNetErrorStateView(Context context) {
        mNetErrorViewStub = new ViewStubCache(new ViewStub(context, getNetErrorLayoutResId()));
        return mNetErrorViewStub.viewStub;
    }

    @Override
    public View initDataErrorStateView(Context context) {
        mDataErrorViewStub = new ViewStubCache(new ViewStub(context, getDataErrorLayoutResId()));
        return mDataErrorViewStub.viewStub;
    }

    @Override
    public View initNoDataStateView(Context context) {
        mNoDataViewStub = new ViewStubCache(new ViewStub(context, getNoDataLayoutResId()));
        return mNoDataViewStub.viewStub;
    }

    @Override
    public void onClick(View v) {
        // getState() is read after showLoadingStatus, so at that point it returns TYPE_LOADING
        // (4).
        if (mOnRetryButtonClickListener != null) {
            showLoadingStatus();
            mOnRetryButtonClickListener.onRetryButtonClicked(getState());
        }
    }

    public void showErrorNoNetStatus() {
        if (mRefreshLoadingView != null) {
            mRefreshLoadingView.stop();
        }
        // getView() inflates the layout here and attaches the click listener, which happens only
        // on first inflation. showErrorStatus then hides all children and makes the stub visible,
        // and on an inflated ViewStub that shows the inflated layout.
        if (mNetErrorViewStub.view == null) {
            mNetErrorViewStub.getView().setOnClickListener(this);
        }
        setVisibility(VISIBLE);
        showErrorStatus(TYPE_NET_ERROR);
    }

    @Override
    public void showDataErrorStatus() {
        if (mRefreshLoadingView != null) {
            mRefreshLoadingView.stop();
        }
        if (mDataErrorViewStub.view == null) {
            mDataErrorViewStub.getView().setOnClickListener(this);
        }
        setVisibility(VISIBLE);
        showErrorStatus(TYPE_DATA_ERROR);
    }

    public void showLoadingStatus() {
        if (mRefreshLoadingView == null) {
            View view = mLoadingViewStub.getView();
            view.setClickable(false);
            mRefreshLoadingView = (RefreshLoadingView) view.findViewById(R.id.wbu_feed_loading_status);
        }
        // play() returns early when it is already running, so repeated calls, such as one from a
        // retry click, do not stack animators.
        mRefreshLoadingView.play();
        setVisibility(VISIBLE);
        showErrorStatus(TYPE_LOADING);
    }

    public void showNoDataStatus() {
        if (mRefreshLoadingView != null) {
            mRefreshLoadingView.stop();
        }
        if (mNoDataViewStub.view == null) {
            mNoDataViewStub.getView().setOnClickListener(this);
        }
        setVisibility(VISIBLE);
        showErrorStatus(TYPE_NO_DATA);
    }

    /**
     * Stops the animation and hides the whole container; the child visibilities and the stored
     * state are left as they were.
     */
    public void dissMissLoadingView() {
        if (mRefreshLoadingView != null) {
            mRefreshLoadingView.stop();
        }
        setVisibility(GONE);
    }

    /**
     * These getters are called from the base constructor through the init hooks, so overrides must
     * not rely on fields of a subclass.
     */
    public int getLoadingViewLayoutResId() {
        return R.layout.loading_view_search_loading_state;
    }

    public int getNetErrorLayoutResId() {
        return R.layout.loading_view_feed_list_net_error_state;
    }

    public int getDataErrorLayoutResId() {
        return R.layout.loading_view_search_data_error_state;
    }

    public int getNoDataLayoutResId() {
        return R.layout.loading_view_feed_list_no_data_state;
    }

    /**
     * Pairs a ViewStub with its inflated layout. The inflate listener also records the view when
     * the stub is inflated by setVisibility instead of getView, so getView then returns that view
     * instead of inflating again.
     */
    public static class ViewStubCache implements ViewStub.OnInflateListener {
        public final ViewStub viewStub;

        private View view;

        public ViewStubCache(ViewStub viewStub) {
            this.viewStub = viewStub;
            this.viewStub.setOnInflateListener(this);
        }

        public View getView() {
            if (view == null) {
                view = viewStub.inflate();
            }
            return view;
        }


        @Override
        public void onInflate(ViewStub stub, View inflated) {
            view = inflated;
        }
    }
}
