/*
 * Base for fragments paired with a presenter: subclasses supply the layout, view setup, presenter,
 * listeners and first load, while the base ties the presenter to the fragment's view lifecycle.
 * The presenter is added with this fragment as its callback right after it is created and removed
 * in onDestroyView, before the view goes away.
 */
package com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment skeleton: inflates getLayoutId(), then initCustomView, initPresenter, initListener and
 * getData in that order once the view exists. The presenter reports back through refreshView.
 */
public abstract class BaseFragment<P extends BasePresenter, V> extends Fragment implements ViewCallBack<V>, View.OnClickListener {

    protected Context mContext;
    protected P mPresenter;
    private View mRootView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for subclasses; set before onCreateView runs.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCustomView(view);
        // initCustomView has already run, so views exist before the presenter or getData can
        // report through refreshView. A null presenter is allowed and is then never added or
        // removed.
        mPresenter = initPresenter();
        if (mPresenter != null) {
            mPresenter.add(this);
        }
        initListener();
        getData();
    }

    @Override
    public void onDestroyView() {
        if (mPresenter != null) {
            // Matches the add in onViewCreated; a fragment whose view is recreated builds a new
            // presenter each time.
            mPresenter.remove();
        }
        super.onDestroyView();
    }

    /**
     * 1 shows the page content; any other value hides it.
     */
    protected void showRightPage(int page) {
        if (mRootView != null) {
            // INVISIBLE rather than GONE keeps the layout's space.
            mRootView.setVisibility(page == 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initCustomView(View view);

    protected abstract P initPresenter();

    protected abstract void initListener();

    protected abstract void getData();
}
