/*
 * Base fragment for the picture/video selection tab. onCreateView inflates the root once and
 * reuses it when the view is recreated, creates the presenter if it is absent, then binds views
 * and builds the adapter before handing listeners, data center and config to the presenter and
 * loading media from the initial draft. The listener, data center, config and draft fields must be
 * set before onCreateView for them to reach the presenter. When the tab becomes invisible, its
 * selection is cleared and an empty draft is sent to the function menu.
 */
package com.quaranor.zhaocaimao.ui.publish.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.ui.publish.IPublishTabFunction;
import com.quaranor.zhaocaimao.ui.publish.album.PublishUploadDataProvider;
import com.quaranor.zhaocaimao.ui.publish.data.DraftDict;
import com.quaranor.zhaocaimao.ui.publish.data.PFMConfig;
import com.quaranor.zhaocaimao.ui.publish.entity.BaseBean;
import com.quaranor.zhaocaimao.ui.publish.listener.OnFunctionMenuListener;
import com.quaranor.zhaocaimao.ui.publish.widget.WrapContentGridLayoutManager;
import com.quaranor.zhaocaimao.view.NativeLoadingLayout;

/**
 *<br> ========================================
 *<br> 发布界面-图片/视频选择界面 基类
 *<br> ========================================
 */
public abstract class BaseMediaSelectFragment<T extends BaseMediaSelectPresenter<V, K>, V extends IPublishTabFunction, K extends BaseBean> extends BaseMediaFragment<T, V> implements View.OnClickListener {

    /** 内容显示布局 */
    protected RecyclerView mRecyclerView;
    /** 拍照图标 仅empty状态下显示 */
    protected ImageView mCameraView;
    /** 实际使用的RecyclerView布局管理器 */
    protected WrapContentGridLayoutManager layoutManager;
    /** 无内容时显示 请检查权限布局 */
    protected LinearLayout mPermissionView;
    /** 初始草稿字典 */
    protected DraftDict mInitialDraftDict;
    /** 加载动画 */
    protected NativeLoadingLayout mLoadingView;
    /** 数据中心 */
    protected PublishUploadDataProvider mDataCenter;
    /**
     * Forwarded to the presenter only if set when initData runs.
     */
    protected PFMConfig mPFMConfig;
    /**
     * Registered with the presenter for media changes and used when the tab is hidden; needed
     * non-null at that point.
     */
    protected OnFunctionMenuListener mOnFunctionMenuListener;
    /** 无内容时显示 空内容布局 需要做拍摄按钮可点击 */
    protected LinearLayout mEmptyView;
    /** 需要加载的布局 */
    protected View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept across view recreation, so the same hierarchy is returned and rebound.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.tribe_select_media, container, false);
        }

        // Created before initView because initView calls mPresenter.initAdapter.
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }

        initView(mRootView);
        initData();

        return mRootView;
    }

    protected abstract T createPresenter();

    protected void initView(View rootView) {
        mCameraView = (ImageView) rootView.findViewById(R.id.publish_empty_camera);
        mEmptyView = (LinearLayout) rootView.findViewById(R.id.publish_media_empty);
        mPermissionView = (LinearLayout) rootView.findViewById(R.id.publish_media_permission);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.publish_pub_recycler_media);
        mLoadingView = (NativeLoadingLayout) rootView.findViewById(R.id.publish_media_loading);

        rootView.findViewById(R.id.publish_permission_media_setting).setOnClickListener(this);
        mCameraView.setOnClickListener(this);

        // The adapter is built and held by the presenter; the return value is not used here.
        mPresenter.initAdapter();
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        // The presenter is registered as the menu's media change listener, which reaches its
        // onMediaChange.
        if (mOnFunctionMenuListener != null) {
            //noinspection unchecked
            mOnFunctionMenuListener.registerOnMediaChangeListener(mPresenter);
        }
        if (mDataCenter != null) {
            mPresenter.setPublishFunctionUploadDataCenter(mDataCenter);
        }
        if (mPFMConfig != null) {
            mPresenter.initPFMConfig(mPFMConfig);
        }

        // The draft is handed to saveEditData before loadLocalDates resets state and seeds the
        // selection from it.
        mPresenter.saveEditData(mInitialDraftDict);
        mPresenter.loadLocalDates(mInitialDraftDict);
    }

    @Override
    public void onClick(View v) {
        // The empty-state camera icon requests the subclass's permissions; the permission layout's
        // button opens system settings.
        if (v.getId() == R.id.publish_empty_camera) {
            mPresenter.jumpToCamera(mPresenter.getPermissions());
        } else if (v.getId() == R.id.publish_permission_media_setting) {
            mPresenter.jumpToStorePermissionSetting();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("gzp", isVisibleToUser+"");
        // Hiding the tab clears the selection map, resets each recorded badge to the unselected
        // drawable, empties the view list and sends an empty DraftDict; the beans' own isChecked
        // values are not touched here.
        if(!isVisibleToUser&&mPresenter!=null){
            mPresenter.mSelectItem.clear();
            for(View view:mPresenter.mSelectView){
                view.setBackgroundResource(R.drawable.publish_item_unselect);
            }
            mPresenter.mSelectView.clear();
            DraftDict draft = new DraftDict();
            mOnFunctionMenuListener.handleTransmitData(draft);

        }

}
}
