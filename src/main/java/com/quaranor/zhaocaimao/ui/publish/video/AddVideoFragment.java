/*
 * Video selection screen whose AddVideoPresenter loads media while this view switches among the
 * empty, list, permission and loading layouts. A scroll listener asks the presenter for the next
 * page once scrolling stops with the last item visible. The initial draft is kept here so the
 * presenter can save it and reload from it after the storage permission request. Selected items
 * are handed to PublishActivity's view model on a state click.
 */
package com.quaranor.zhaocaimao.ui.publish.video;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.ui.publish.album.PublishUploadDataProvider;
import com.quaranor.zhaocaimao.ui.publish.base.BaseMediaSelectFragment;
import com.quaranor.zhaocaimao.ui.publish.data.DraftDict;
import com.quaranor.zhaocaimao.ui.publish.data.PFMConfig;
import com.quaranor.zhaocaimao.ui.publish.listener.OnFunctionMenuListener;
import com.quaranor.zhaocaimao.ui.publish.publish.PublishActivity;
import com.quaranor.zhaocaimao.ui.publish.util.PublishIntentConstant;
import com.quaranor.zhaocaimao.ui.publish.widget.WrapContentGridLayoutManager;
import com.quaranor.zhaocaimao.update.utils.ToastUtils;

import java.util.Arrays;

public class AddVideoFragment extends BaseMediaSelectFragment<AddVideoPresenter, IAddVideoView, VideoInfoBean> implements IAddVideoView, View.OnClickListener {

    /**
     * Holds the last visible adapter position, written on every scroll; it stays -1 until the
     * first onScrolled.
     */
    private int lastVisibleItem = -1;

    @Override
    protected AddVideoPresenter createPresenter() {
        return new AddVideoPresenter(this);
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        mCameraView.setImageResource(R.drawable.tribe_record_video);
        ((TextView) contentView.findViewById(R.id.publish_no_media_content)).setText("还没有视频呢");
    }

    @Override
    public void showEmptyLayout() {
        // Unlike the other layouts, the empty layout keeps the camera view visible so the user can
        // still record.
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
    public void showToast(int msg, Object... args) {
        showToast(String.format(getResources().getString(msg), args));
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.toast(msg);
    }

    @Override
    public void setAdapter(final AddVideoAdapter adapter) {
        // The 3-column grid manager is stored in the shared field because the scroll listener
        // reads it to find the last visible position.
        layoutManager = new WrapContentGridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Example: with 30 items and position 29 visible, 29 + 1 == 30, so the next page
                // loads once scrolling settles to idle rather than on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == adapter.getItemCount()) {
                    //加载更多
                    mPresenter.addNextPage();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void showLoading(boolean isShow) {
        // The animation starts after the view is shown and stops before it is hidden.
        if (isShow) {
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
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void setOnFunctionMenuListener(OnFunctionMenuListener mOnFunctionMenuListener) {
        this.mOnFunctionMenuListener = mOnFunctionMenuListener;
    }

    @Override
    public void onStateClickListener() {
        FragmentActivity activity = getActivity();
        // Only a PublishActivity host receives the selection, as a list of the selected-item map's
        // values in that map's iteration order; any other host gets nothing.
        if (activity instanceof PublishActivity) {
            ((PublishActivity) activity).getMViewModel().updateData(Arrays.asList(mPresenter.mSelectItem.values().toArray()));
        }
    }

    @Override
    public void initDraftDict(DraftDict draftDict) {
        mInitialDraftDict = draftDict;
        // Before the presenter exists the draft is only stored; the stored copy is also what the
        // storage permission result reloads from.
        if (mPresenter != null) {
            mPresenter.saveEditData(mInitialDraftDict);
        }
    }

    @Override
    public void updateDraft(DraftDict draftDict) {
        mPresenter.updateDraft(draftDict);
    }

    @Override
    public void setPublishFunctionUploadDataCenter(PublishUploadDataProvider mDataCenter) {
        this.mDataCenter = mDataCenter;
    }

    @Override
    public void setPFMConfig(PFMConfig PFMConfig) {
        mPFMConfig = PFMConfig;
    }

    @Override
    public int getSelectedCount() {
        // Returns 0 while the presenter has not been created yet.
        return mPresenter == null ? 0 : mPresenter.getSelectedCount();
    }

    @Override
    public void mediaPreview(String type, String mediaPath) {
        // Only the "video" type is previewed; any other type is ignored.
        if (TextUtils.equals(type, "video")) {
            mPresenter.mediaPreview(mediaPath);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The storage permission request reloads local media from the initial draft whatever the
        // result code. A preview result is accepted only for the video preview request with its
        // result code.
        if (requestCode == PublishIntentConstant.STORE_PERMISSION_REQUEST_CODE) {
            mPresenter.loadLocalDates(mInitialDraftDict);
        } else if (resultCode == PublishIntentConstant.PUBLISH_VIDEO_RESULT_CODE
                && requestCode == PublishIntentConstant.PUBLISH_VIDEO_REQUEST_CODE) {
            mPresenter.onAcceptPreviewVideo(data);
        }
    }

    @Override
    public Fragment getFragment() {
        // Returns this instance so callers holding the view interface can reach the Fragment
        // itself.
        return this;
    }
}
