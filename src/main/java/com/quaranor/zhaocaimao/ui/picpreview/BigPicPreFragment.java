/*
 * Hosts the preview layout and hands its logic to BigImagePreCtrl. The root view is built once and
 * kept for reuse across view re-creation. Once the activity exists, the fragment reads the
 * pic_flow_data and is-publish extras from the Intent, builds the controller and starts loading
 * pages.
 */
package com.quaranor.zhaocaimao.ui.picpreview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.ui.publish.entity.PicFlowData;
import com.quaranor.zhaocaimao.ui.base.BaseActivity;

public class BigPicPreFragment extends Fragment {

    private BigImagePreCtrl mBigImagePreCtrl;
    private View mRootview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (mRootview == null) {
            mRootview = initView(inflater);
        }
        // A view can have only one parent, and returning the cached root while it is still
        // attached would make the framework throw when it adds the view again, so it is detached
        // first.
        ViewGroup p = (ViewGroup) mRootview.getParent();

        if (null != p) {

            p.removeView(mRootview);

        }
        return mRootview;
    }

    private View initView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout's own root layout params are not applied until
        // the container adds it.
        View view = inflater.inflate(R.layout.fragment_rn_bigimage_preview, null);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) getActivity()).initTitleBar("图片预览");

        PicFlowData picFlowData = getActivity().getIntent().getParcelableExtra("pic_flow_data");
        boolean isPublish = getActivity().getIntent().getBooleanExtra(AddImageUtil.INTENT_EXTRA_KEY_IS_PUBLISH, false);
        mBigImagePreCtrl = new BigImagePreCtrl(getActivity(), BigPicPreFragment.this, mRootview, isPublish);
        mBigImagePreCtrl.setPicFlowData(picFlowData);
        // Must follow setPicFlowData and the constructor, because the controller needs the root
        // view's pager before it builds pages.
        mBigImagePreCtrl.onActivityCreated(savedInstanceState);
    }
}
