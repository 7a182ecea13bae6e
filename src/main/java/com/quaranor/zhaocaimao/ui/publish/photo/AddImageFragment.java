/*
 * Image picker screen driven by AddImagePresenter through the IAddImageView callbacks, which
 * switch between the empty, grid, permission and loading states. A camera capture runs in two
 * steps: startCameraActivityForResult chooses the output file, and onActivityResult hands its path
 * to the presenter. Scrolling to the end of the grid asks the presenter for the next page.
 * onStateClickListener pushes the current selection to whichever supported activity hosts the
 * fragment. The draft, data provider and config setters only store values in base-class fields,
 * except where the presenter also has to be told.
 */
package com.quaranor.zhaocaimao.ui.publish.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.ui.enterprise.authentication.AuthenticationActivity;
import com.quaranor.zhaocaimao.ui.publish.album.PublishUploadDataProvider;
import com.quaranor.zhaocaimao.ui.publish.base.BaseMediaSelectFragment;
import com.quaranor.zhaocaimao.ui.publish.data.DraftDict;
import com.quaranor.zhaocaimao.ui.publish.data.PFMConfig;
import com.quaranor.zhaocaimao.ui.publish.listener.OnFunctionMenuListener;
import com.quaranor.zhaocaimao.ui.publish.publish.PublishActivity;
import com.quaranor.zhaocaimao.ui.publish.util.PublishIntentConstant;
import com.quaranor.zhaocaimao.ui.publish.widget.WrapContentGridLayoutManager;
import com.quaranor.zhaocaimao.ui.settings.SettingsActivity;
import com.quaranor.zhaocaimao.update.utils.ToastUtils;

import java.io.File;
import java.util.Arrays;

/**
 * 图片选择界面
 */
public class AddImageFragment extends BaseMediaSelectFragment<AddImagePresenter, IAddImageView, ImageInfoBean>
        implements IAddImageView {

    /** Where the system camera is asked to write the photo. */
    private File mCameraFile;

    @Override
    protected AddImagePresenter createPresenter() {
        return new AddImagePresenter(this);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // The camera icon is set here as well as in the adapter, because this view is the
        // standalone camera entry shown in the empty state.
        mCameraView.setImageResource(R.drawable.tribe_take_photo);
        ((TextView) rootView.findViewById(R.id.publish_no_media_content)).setText("快拍第一张照片");
    }

    @Override
    public void showEmptyLayout() {
        // The empty state keeps the camera entry visible so the user can take a first photo.
        mCameraView.setVisibility(View.VISIBLE);//调用相机
        mEmptyView.setVisibility(View.VISIBLE);  //空布局
        mPermissionView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);  //显示所有图片
    }

    @Override
    public void showImages() {
        mCameraView.setVisibility(View.GONE);     //调用相机
        mEmptyView.setVisibility(View.GONE);      //空布局
        mPermissionView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);//显示所有图片
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.toast(msg);
    }

    @Override
    public void showToast(@StringRes int resId, Object... args) {
        // The resource text is the format string; args fill its placeholders in order.
        String msg = String.format(getResources().getString(resId), args);
        ToastUtils.toast(msg);
    }

    @Override
    public void startCameraActivityForResult(Intent intent, int requestCode) {
        Context context = getContext();
        // A detached fragment has no context for the FileProvider, so the request is dropped.
        if (context == null) {
            return;
        }
        // The system camera writes the photo to mCameraFile, in the session folder when one is set,
        // through the app's FileProvider.
        String dirPath = intent.getStringExtra(PublishIntentConstant.EXTRA_CAMERA_SAVE_PATH);
        // A missing or empty save-path extra falls back to the app's external Pictures folder.
        File dir = TextUtils.isEmpty(dirPath) ? context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : new File(dirPath);
        // The file is named IMG_ followed by the current millis and .jpg. It is kept in a field so
        // onActivityResult knows where the photo went.
        mCameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match a FileProvider declared as packageName + ".fileprovider";
        // getUriForFile throws if the file lies outside that provider's configured paths.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", mCameraFile));
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // With no camera app, a toast is shown instead; no result will arrive for this
            // request.
            showToast("没有可用的相机");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo just taken joins the list and the selection.
        if (requestCode == PublishIntentConstant.PUBLISH_CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK
                && mCameraFile != null && mPresenter != null) {
            // Only RESULT_OK passes the path on; a cancelled capture leaves mCameraFile unused.
            mPresenter.onCameraResult(mCameraFile.getAbsolutePath());
        } else if (requestCode == PublishIntentConstant.STORE_PERMISSION_REQUEST_CODE && mPresenter != null) {
            // Returning from the storage permission request reloads local media with the initial
            // draft, whatever the result code.
            mPresenter.loadLocalDates(mInitialDraftDict);
        }
    }

    @Override
    public void setAdapter(AddImageAdapter adapter) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Three-column vertical grid; the layout manager is kept in a field for the scroll
        // listener.
        layoutManager = new WrapContentGridLayoutManager(context, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starting at -1 means an empty adapter matches 0 items, so an idle scroll state still
            // asks for a page.
            private int lastVisibleItem = -1;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Example: with 30 items and position 29 last visible, 29 + 1 equals 30, so the
                // next page loads when scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && (lastVisibleItem + 1) == adapter.getItemCount()) {
                    mPresenter.addNextPage();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Refreshed on every scroll, so the idle check uses the latest position.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.startAnimation();
        } else {
            mLoadingView.stopAnimation();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPermissionLayout() {
        mRecyclerView.setVisibility(View.GONE);    //显示所有图片
        mCameraView.setVisibility(View.GONE);      //调用相机
        mEmptyView.setVisibility(View.GONE);       //空布局
        mPermissionView.setVisibility(View.VISIBLE);//权限提示
        // Unlike the other states, this one also hides the loading view.
        mLoadingView.setVisibility(View.GONE);     //加载界面
    }

    @Override
    public void setOnFunctionMenuListener(OnFunctionMenuListener listener) {
        this.mOnFunctionMenuListener = listener;
    }

    @Override
    public void onStateClickListener() {
        FragmentActivity activity = getActivity();
        // PublishActivity receives all selected values; each host type is checked on its own, and
        // other hosts get nothing.
        if (activity instanceof PublishActivity) {
            ((PublishActivity) activity).getMViewModel().updateData(Arrays.asList(mPresenter.mSelectItem.values().toArray()));
        }
        if (activity instanceof AuthenticationActivity) {
            // These two hosts take only the first selected image, in the map's iteration order,
            // and only when something is selected.
            if (mPresenter.mSelectItem.values().toArray().length > 0) {
                ((AuthenticationActivity) activity).getMViewModel().changeImage((ImageInfoBean) mPresenter.mSelectItem.values().toArray()[0]);
            }
        }
        if (activity instanceof SettingsActivity) {
            if (mPresenter.mSelectItem.values().toArray().length > 0) {
                ((SettingsActivity) activity).getMViewModel().changeImage((ImageInfoBean) mPresenter.mSelectItem.values().toArray()[0]);
            }
        }
    }

    @Override
    public void initDraftDict(DraftDict dft) {
        this.mInitialDraftDict = dft;
        // If the presenter does not exist yet, only the field is stored here.
        if (mPresenter != null) {
            mPresenter.saveEditData(mInitialDraftDict);
        }
    }

    @Override
    public void updateDraft(DraftDict dft) {
        mPresenter.updateDraft(dft);
    }

    @Override
    public void setPublishFunctionUploadDataCenter(PublishUploadDataProvider dataCenter) {
        this.mDataCenter = dataCenter;
    }

    @Override
    public void setPFMConfig(PFMConfig config) {
        this.mPFMConfig = config;
    }

    @Override
    public int getSelectedCount() {
        // Before the presenter exists, nothing can be selected, so the count is 0.
        if (mPresenter == null) {
            return 0;
        }
        return mPresenter.getSelectedCount();
    }

    @Override
    public void mediaPreview(String type, String path) {
        // Only the "image" type is previewed; other types are ignored.
        if (TextUtils.equals("image", type) && mPresenter != null) {
            mPresenter.mediaPreview(path);
        }
    }

    /**
     * Shows the given album folder (from the folder tab) instead of the current one.
     */
    public void changeFolder(ImageSession session) {
        if (mPresenter != null) {
            mPresenter.changeFolder(session);
        }
    }

    @Override
    public Fragment getFragment() {
        // Lets callers that only hold the view interface reach the Fragment itself.
        return this;
    }
}
