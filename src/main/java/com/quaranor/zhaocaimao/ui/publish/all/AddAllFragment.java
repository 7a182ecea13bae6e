/*
 * Hosts the mixed image and video picker grid, while the presenter owns the selection, paging,
 * draft and preview logic. The view callbacks switch between the camera, empty, permission and
 * list layouts by toggling visibility. When a scroll settles on the last item, the grid asks the
 * presenter for the next page. The current selection is pushed to the hosting activity's view
 * model. Activity results either reload local media or accept a previewed video.
 */
package com.quaranor.zhaocaimao.ui.publish.all;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.ui.publish.album.PublishUploadDataProvider;
import com.quaranor.zhaocaimao.ui.publish.base.BaseMediaSelectFragment;
import com.quaranor.zhaocaimao.ui.publish.data.DraftDict;
import com.quaranor.zhaocaimao.ui.publish.data.PFMConfig;
import com.quaranor.zhaocaimao.ui.publish.entity.BaseBean;
import com.quaranor.zhaocaimao.ui.publish.listener.OnFunctionMenuListener;
import com.quaranor.zhaocaimao.ui.publish.publish.PublishActivity;
import com.quaranor.zhaocaimao.ui.publish.util.PublishIntentConstant;
import com.quaranor.zhaocaimao.ui.publish.widget.WrapContentGridLayoutManager;
import com.quaranor.zhaocaimao.update.utils.ToastUtils;

import java.util.Arrays;

/**
 * 图集选择
 *
 *
 */
public class AddAllFragment extends BaseMediaSelectFragment<AddAllPresenter,IAddAllView, BaseBean> implements IAddAllView, View.OnClickListener{

    /**
     * This holds -1 until the first scroll event. While it is -1, the idle check matches only an
     * adapter with zero items.
     */
    private int lastVisibleItem = -1;

    @Override
    protected AddAllPresenter createPresenter() {
        return new AddAllPresenter(this);
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        mCameraView.setImageResource(R.drawable.tribe_record_video);
        ((TextView)view.findViewById(R.id.publish_no_media_content)).setText("还没有图片呢");
    }

    @Override
    public void showEmptyLayout() {
        mCameraView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);
        mPermissionView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showVideos() {
        mCameraView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mPermissionView.setVisibility(View.GONE);
    }

    @Override
    public void showToast(int stringId, Object... objects) {
        // Looks up the resource string for stringId and fills its format placeholders with
        // objects.
        showToast(String.format(getResources().getString(stringId), objects));
    }

    @Override
    public void showToast(String text) {
        ToastUtils.toast(text);
    }

    @Override
    public void setAdapter(AddAllAdapter adapter) {
        // Uses a three-column vertical grid, and a fresh layout manager is created on each call.
        layoutManager = new WrapContentGridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Example: with 30 items and position 29 last visible, 29 + 1 equals 30, so the
                // next page loads once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    mPresenter.addNextPage();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This is refreshed on every scroll movement, so the idle check sees the final
                // position.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void showLoading(boolean isLoading) {
        // The animation is started only after the view is shown, and stopped before it is hidden.
        if (isLoading) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.startAnimation();
        } else {
            mLoadingView.stopAnimation();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPermissionLayout() {
        mRecyclerView.setVisibility(View.GONE);
        mCameraView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mPermissionView.setVisibility(View.VISIBLE);
        // Unlike the other layout switches, this one also hides the loading indicator.
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void setOnFunctionMenuListener(OnFunctionMenuListener mOnFunctionMenuListener) {
        this.mOnFunctionMenuListener = mOnFunctionMenuListener;
    }

    @Override
    public void onStateClickListener() {
        FragmentActivity activity = getActivity();
        // Only a PublishActivity host receives the selection; any other host makes this a no-op.
        if(activity instanceof PublishActivity){
            ((PublishActivity) activity).getMViewModel().
                    updateData(Arrays.asList(mPresenter.mSelectItem.values().toArray()));
        }
    }

    @Override
    public void initDraftDict(DraftDict draftDict) {
        // The draft is kept even when the presenter does not exist yet; a permission result later
        // reloads media with it.
        this.mInitialDraftDict = draftDict;
        if(null != mPresenter){
            mPresenter.saveEditData(mInitialDraftDict);
        }
    }

    @Override
    public void updateDraft(DraftDict draftDict) {
        mPresenter.updateDraft(draftDict);
    }

    @Override
    public void setPublishFunctionUploadDataCenter(PublishUploadDataProvider dataCenter) {
        mDataCenter = dataCenter;
    }

    @Override
    public void setPFMConfig(PFMConfig config) {
        this.mPFMConfig = config;
    }

    @Override
    public int getSelectedCount() {
        // Reports zero before the presenter has been created.
        return null == mPresenter ? 0 : mPresenter.getSelectedCount();
    }

    @Override
    public void mediaPreview(String type, String data) {
        // Only the "video" type is previewed, and any other type is ignored.
        if(TextUtils.equals(type,"video")){
            mPresenter.mediaPreview(data);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for the storage permission request reloads local media whatever the result code
        // is. The video preview is accepted only with its result code.
        if (requestCode == PublishIntentConstant.STORE_PERMISSION_REQUEST_CODE) {
            mPresenter.loadLocalDates(mInitialDraftDict);
        } else if (resultCode == PublishIntentConstant.PUBLISH_VIDEO_RESULT_CODE
                && requestCode == PublishIntentConstant.PUBLISH_VIDEO_REQUEST_CODE) {
            // The returned Intent is handed to the presenter to accept the previewed video.
            mPresenter.onAcceptPreviewVideo(data);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
