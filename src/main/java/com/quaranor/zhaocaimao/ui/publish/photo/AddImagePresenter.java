/*
 * Drives the photo tab of the publish picker: it pages a folder's images into AddImageAdapter,
 * keeps the user's picks in mSelectItem keyed by path, and hands that map to
 * mOnFunctionMenuListener inside a DraftDict after each change. addNextPage loads 100 images per
 * page off the main thread and delivers them on it. changeFolder and resetStatusValue rewind the
 * page index to -1, so the next load is page 0 with a camera tile in front. Draft and preview
 * results are merged into the selection by updateDraft, initSelectedData and
 * handleDiffBetweenPreAndSelected, and onDestroy cancels every subscription kept in a field.
 */
package com.quaranor.zhaocaimao.ui.publish.photo;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.ui.picpreview.BigImagePreCtrl;
import com.quaranor.zhaocaimao.ui.picpreview.BigPicPreviewActivity;
import com.quaranor.zhaocaimao.ui.publish.album.PhotoCollectionHelper;
import com.quaranor.zhaocaimao.ui.publish.album.PicUploadManager;
import com.quaranor.zhaocaimao.ui.publish.album.PublishUploadDataProvider;
import com.quaranor.zhaocaimao.ui.publish.base.BaseMediaAdapter;
import com.quaranor.zhaocaimao.ui.publish.base.BaseMediaSelectPresenter;
import com.quaranor.zhaocaimao.ui.publish.concurrent.Schedulers;
import com.quaranor.zhaocaimao.ui.publish.data.DraftDict;
import com.quaranor.zhaocaimao.ui.publish.data.PFMConfig;
import com.quaranor.zhaocaimao.ui.publish.entity.BaseBean;
import com.quaranor.zhaocaimao.ui.publish.entity.BigPicBean;
import com.quaranor.zhaocaimao.ui.publish.entity.PicFlowData;
import com.quaranor.zhaocaimao.ui.publish.entity.PicItem;
import com.quaranor.zhaocaimao.ui.publish.entity.RxSubscriber;
import com.quaranor.zhaocaimao.ui.publish.util.AlbumUtils;
import com.quaranor.zhaocaimao.ui.publish.util.PublishIntentConstant;
import com.quaranor.zhaocaimao.ui.publish.util.RxUtils;
import com.quaranor.zhaocaimao.ui.publish.util.TribeUtil;
import com.quaranor.zhaocaimao.ui.publish.video.MediaCollectionHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class AddImagePresenter extends BaseMediaSelectPresenter<IAddImageView, ImageInfoBean> {

    private static final String KEY_TAG = "AddImagePresenter";
    /**
     * Static and not final, so a PFMConfig limit set through initPFMConfig is shared by every
     * presenter and stays in force afterwards; the default is 9.
     */
    private static int SELECT_MAX_SIZE = 9;

    private AddImageAdapter mAddImageAdapter;
    private ImageSession mImageSession;
    private PicUploadManager mPicUploadManager;
    private Subscription mEventsSub;
    private Subscription mNextSub;
    private Subscription mDiffSub;
    private Subscription mPreparePicSub;

    /**
     * Size of the last non-empty page, or -1 before any load; addNextPage uses it to detect the
     * end of the folder.
     */
    private int mLastRequestSize = -1;

    /**
     * Returned by getPermissions and passed to jumpToCamera when the camera tile is tapped.
     */
    private final String[] cameraPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    AddImagePresenter(IAddImageView view) {
        super(view);
        // Must run before any paging, because it creates mImageSession, which addNextPage,
        // realJumpCamera and changeFolder read without a null check.
        resetStatusValue(null);
        onCreate();
    }

    @Override
    public int getMaxSelectSize() {
        return SELECT_MAX_SIZE;
    }

    @Override
    public void initPFMConfig(PFMConfig PFMConfig) {
        super.initPFMConfig(PFMConfig);
        // Only a positive imageMax replaces the limit; zero or a negative value keeps the current
        // one.
        if (mPFMConfig != null && mPFMConfig.imageMax > 0) {
            SELECT_MAX_SIZE = mPFMConfig.imageMax;
        }
    }

    /**
     * Merges a preview result into the selection. The first pass adds each state whose server URL
     * and path are both missing from the selection. The second pass unchecks and drops every entry
     * whose key matches neither a path nor a server URL in preData. Example: preData [A],
     * selection {A, B}: A stays and B is removed.
     */
    private void handleDiffBetweenPreAndSelected(ArrayList<BigPicBean.UploadItemState> preData) {

        //set local data isChecked = true when edit
        int size = preData.size();
        // Walking backward means newly added states are appended to the map in reverse of their
        // preData order.
        for (int i = size - 1; i >= 0; i--) {
            BigPicBean.UploadItemState state = preData.get(i);
            if (state != null) {
                if (!isHasPathInSelects(state.getServerUrl()) && !isHasPathInSelects(state.getPath())) {
                    ImageInfoBean bean = ImageInfoBean.createSelectedDataFromPic(state);
                    mSelectItem.put(bean.localPath, bean);
                }
            }
        }

        //if preData does not contains select item, just remove it
        Iterator<Map.Entry<String, ImageInfoBean>> iterator = mSelectItem.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ImageInfoBean> item = iterator.next();
            // The null test must come first, because containsInPreData calls equals on the key.
            if (item.getKey() == null || !containsInPreData(item.getKey(), preData)) {
                if (item.getValue() != null) {
                    item.getValue().isChecked = false;
                }
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // map is being walked.
                iterator.remove();
            }
        }

    }

    /**
     * Collects each non-null draft image into mMultiEditItems; diffCompute uses the size of that
     * list to find the grid slot that holds the newest image.
     */
    @Override
    public void saveEditData(DraftDict dict) {

        if (dict == null || dict.image == null || dict.image.isEmpty()) {
            return;
        }

        for (Map.Entry<String, ImageInfoBean> entry : dict.image.entrySet()) {
            if (entry.getValue() != null) {
                mMultiEditItems.add(entry.getValue());
            }
        }

    }

    @Override
    public void addNextPage() {
        // A page of 1 to 99 images means the folder is exhausted, so paging stops. Before the
        // first load the value is -1, and after a full page it is 100, so paging continues in both
        // cases. Example: pages of 100, 100 and 37 give no fourth request.
        if (mLastRequestSize > 0
                && mLastRequestSize < 100) {
            return;
        }
        try {
            // Only one page request may be in flight at a time.
            if (mNextSub != null && !mNextSub.isUnsubscribed()) {
                return;
            }

            // The index is raised before the request, so a fresh session at -1 loads page 0;
            // onError lowers it again so that a retry asks for the same page.
            mImageSession.curPageIndex++;
            mNextSub = MediaCollectionHelper.loadImageByPage(mImageSession.curFolderName, mImageSession.curPageIndex, 100)
                    .subscribeOn(Schedulers.scheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Subscriber<List<ImageInfoBean>>() {
                                @Override
                                public void onStart() {
                                    // Only the first page shows the loading state.
                                    if (mImageSession.curPageIndex == 0) {
                                        mView.showLoading(true);
                                    }
                                }

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.e(KEY_TAG, "addNextPage()", e);
                                    mView.showLoading(false);
                                    mImageSession.curPageIndex--;
                                }

                                @Override
                                public void onNext(List<ImageInfoBean> data) {
                                    mView.showLoading(false);
                                    if (data == null || data.isEmpty()) {
                                        // An empty later page changes nothing on screen, and
                                        // mLastRequestSize keeps its previous value.
                                        if (mImageSession.curPageIndex == 0) {
                                            mView.showEmptyLayout();
                                        }
                                    } else {
                                        mView.showImages();
                                        mLastRequestSize = data.size();
                                        if (mImageSession.curPageIndex == 0) {
                                            // The first page opens with the camera tile.
                                            data.add(0, cameraItem());
                                        }
                                        mAddImageAdapter.addDataList(data, mImageSession.curPageIndex != 0);
                                    }
                                }
                            }
                    );
        } catch (Throwable throwable) {
            Log.e("tribe_tag", "addNextPage", throwable);
        }
    }

    /**
     * Paths returned by TribeUtil.getDifferentList are reconciled one by one. A path that is
     * absent from the selection is copied in from the draft. A path that is present is removed
     * after its status is set to "1" when the provider's mSucceedItems holds it, and to "0"
     * otherwise. With an empty selection, every draft path counts as different and is added.
     */
    @Override
    public void updateDraft(DraftDict mDraftDict) {

        if (mDraftDict == null || mDraftDict.image == null) {
            return;
        }

        ArrayList<String> different;
        if (mSelectItem.size() == 0) {
            different = assemblePathList(mDraftDict.image);
        } else {
            different = TribeUtil.getDifferentList(assemblePathList(mSelectItem), assemblePathList(mDraftDict.image));
        }

        if (different.isEmpty()) {
            return;
        }

        int size = different.size();

        for (int i = 0; i < size; i++) {
            String path = different.get(i);
            BaseBean bean = mSelectItem.get(path);
            if (bean == null) {
                //Draft has, but currently does not exist;
                ImageInfoBean diffBean = mDraftDict.image.get(path);
                if (diffBean != null) {
                    mSelectItem.put(path, diffBean);
                }
            } else {
                //Draft has no, but currently choose, just remove it.
                if (mDataProvider != null && PublishUploadDataProvider.isSucceed(mDataProvider.mSucceedItems, bean)) {
                    bean.status = "1";
                } else {
                    bean.status = "0";
                }
                mSelectItem.remove(path);
            }
        }
        // A full refresh is needed because entries may have been added and removed anywhere in the
        // grid.
        mAddImageAdapter.notifyDataSetChanged();

    }

    @Override
    public void updateAdapterAction(int state) {

        if (mAddImageAdapter == null) {
            return;
        }

        // 0 enables all items, 1 disables them
        if (state == 0) {
            mAddImageAdapter.enableAllItem();
        } else if (state == 1) {
            mAddImageAdapter.disableAllItem();
        }

    }

    @Override
    public void onPause() {
        // Clearing the flag makes the next diffCompute check the newest image instead of
        // refreshing unconditionally.
        mIsMediaChange = false;
    }

    /**
     * Returns the map's keys in iteration order, skipping null and empty ones; a null or empty map
     * gives an empty list.
     */
    private ArrayList<String> assemblePathList(LinkedHashMap<String, ? extends BaseBean> data) {
        ArrayList<String> list = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            return list;
        }

        for (String key : data.keySet()) {
            if (!TextUtils.isEmpty(key)) {
                list.add(key);
            }
        }

        return list;
    }

    @Override
    public String getMaxSelectedToast() {
        // The count comes from SELECT_MAX_SIZE at call time, so a limit set through PFMConfig
        // shows up in the toast.
        return "最多选" + SELECT_MAX_SIZE + "张图哦";
    }

    private void onCreate() {
        RxUtils.unsubscribeIfNotNull(mEventsSub);
    }

    /**
     * Created once and then reused. The cast requires mView to be an AddImageFragment. Taps on an
     * item toggle the selection only while canCameraOrSelect allows it, and the judge-checked hook
     * keeps each item's checked state in step with mSelectItem.
     */
    @Override
    public AddImageAdapter initAdapter() {
        if (mAddImageAdapter != null) {
            return mAddImageAdapter;
        }
        mAddImageAdapter = new AddImageAdapter(((AddImageFragment) mView).getActivity());
        mView.setAdapter(mAddImageAdapter);
        mAddImageAdapter.setOnMediaClickListener(new BaseMediaAdapter.OnMediaClickListener<ImageInfoBean>() {
            @Override
            public void onJumpCamera() {
                jumpToCamera(getPermissions());
            }

            @Override
            public void onSelected(ImageInfoBean bean, View view, int position) {
                if (canCameraOrSelect()) {
                    changeSelectState(bean, position, view);
                }
            }

            @Override
            public void onJumpPreview(ImageInfoBean bean) {
                mediaPreview(bean.getPath());
            }
        });
        mAddImageAdapter.setOnJudgeCheckedListener(this::refreshCheckStateAccordingSelectList);
        return mAddImageAdapter;
    }

    /**
     * Hands the camera screen the current maximum, the selected pictures as PicItems and the
     * folder to save into, with request code 1000; nothing starts unless selection is allowed and
     * the fragment has a context.
     */
    @Override
    public void realJumpCamera() {
        if (!canCameraOrSelect()) {
            return;
        }

        // This flag is set before the context check, so it stays set even when the camera screen
        // is not started.
        notifyVideoResumeRefresh(true);

        if (((Fragment) mView).getContext() == null) {
            return;
        }

        Intent intent = new Intent();
        PicFlowData picFlowData = new PicFlowData();
        picFlowData.setMaxImageSize(SELECT_MAX_SIZE);
        AlbumUtils.wrapPicFlowData(intent, picFlowData);
        intent.putExtra("extra_camera_album_path", parseImageToPic());
        intent.putExtra("extra_camera_save_path", mImageSession.folderPath);
        mView.startCameraActivityForResult(intent, 1000);
    }

    /**
     * Pages the given folder from its first page on; the selection is kept.
     */
    public void changeFolder(ImageSession session) {
        RxUtils.unsubscribeIfNotNull(mNextSub);
        mImageSession.curFolderName = session.curFolderName;
        mImageSession.folderPath = session.folderPath;
        resetStatusValue(null);
        addNextPage();
    }

    /**
     * Placeholder bean with viewType ITEM_CAMERA and no path, shown at position 0 of the first
     * page.
     */
    private static ImageInfoBean cameraItem() {
        ImageInfoBean camera = new ImageInfoBean();
        camera.viewType = BaseBean.ITEM_CAMERA;
        return camera;
    }

    /**
     * A photo just taken goes right after the camera tile and is selected, unless the selection is
     * full.
     */
    public void onCameraResult(String path) {
        ImageInfoBean bean = new ImageInfoBean();
        bean.localPath = path;
        mView.showImages();
        // An empty grid first gets the camera tile, so that index 1 is valid for the new photo.
        if (mAddImageAdapter.getItemCount() == 0) {
            mAddImageAdapter.insertData(0, cameraItem());
        }
        // The photo is inserted into the grid even when notSelectMore then prevents selecting it.
        mAddImageAdapter.insertData(1, bean);
        if (notSelectMore(path)) {
            return;
        }
        bean.isChecked = true;
        mSelectItem.put(path, bean);
        mAddImageAdapter.notifyItemChanged(1);
        DraftDict dict = new DraftDict();
        dict.image = mSelectItem;
        mOnFunctionMenuListener.handleTransmitData(dict);
    }

    private void notifyVideoResumeRefresh(boolean isRefresh) {
        mImageSession.notRefresh = isRefresh;
    }

    /**
     * Picking or shooting is allowed only when no other media type is chosen and isUploadIdle
     * reports true.
     */
    private boolean canCameraOrSelect() {
        if (hasSelectOtherType()) {
            return false;
        }
        return isUploadIdle();
    }

    /**
     * A position of -1 is ignored. Deselecting removes the path and the view from the selection.
     * Selecting sets status "1" if the provider already lists the item as succeeded, and "0"
     * otherwise. In both cases the background is redrawn and the listener receives the live
     * mSelectItem map, not a copy.
     */
    public void changeSelectState(ImageInfoBean data, int position, View view) {
        if (position == -1) {
            return;
        }
        String key = data.getPath();
        if (notSelectMore(key)) {
            return;
        }
        if (isItemSelect(key)) {
            data.isChecked = false;
            mSelectItem.remove(key);
            mSelectView.remove(view);
        } else {
            data.isChecked = true;
            data.status = "0";
            if (mDataProvider != null && PublishUploadDataProvider.isSucceed(mDataProvider.mSucceedItems, data)) {
                data.status = "1";
            }
            mSelectItem.put(key, data);
            mSelectView.add(view);
        }
        view.setBackgroundResource(data.isChecked ? R.drawable.publish_item_select : R.drawable.publish_item_unselect);
        DraftDict dict = new DraftDict();
        dict.image = mSelectItem;
        mOnFunctionMenuListener.handleTransmitData(dict);
    }

    /**
     * True only when the path is in the map and the stored bean is still checked; an empty map or
     * an empty key gives false.
     */
    private boolean isItemSelect(String key) {

        if (mSelectItem.isEmpty() || TextUtils.isEmpty(key)) {
            return false;
        }

        BaseBean bean = getSelectBean(key);

        if (bean == null) {
            return false;
        }

        return bean.isChecked;
    }

    private BaseBean getSelectBean(String path) {
        return mSelectItem.get(path);
    }

    /**
     * Called for each item the adapter checks. A selected path is marked checked and given the
     * stored server URL. The map entry is then replaced by this instance, so later toggles change
     * the object the grid holds; replacing an existing key keeps its place in a LinkedHashMap.
     */
    private void refreshCheckStateAccordingSelectList(ImageInfoBean data) {
        if (data == null) {
            return;
        }
        try {
            String path = data.getPath();
            BaseBean selectBean = mSelectItem.get(path);
            if (selectBean == null) {
                data.isChecked = false;
            } else {
                data.isChecked = true;
                data.serverUrl = selectBean.serverUrl;
                if (selectBean != data) {
                    mSelectItem.put(path, data);
                }
            }
        } catch (Exception e) {
            Log.e(KEY_TAG, "refreshCheckStateAccordingSelectList", e);
        }
    }

    /**
     * One PicItem per non-null selected bean, in selection order, each created with 0 as its
     * second argument.
     */
    private ArrayList<PicItem> parseImageToPic() {
        ArrayList<PicItem> items = new ArrayList<>();

        for (String key : mSelectItem.keySet()) {
            BaseBean bean = mSelectItem.get(key);
            if (bean == null) {
                continue;
            }
            items.add(new PicItem(bean.getPath(), 0));
        }

        return items;
    }

    @Override
    public void onDestroy() {
        unsubscribeAllSubs();

        PhotoCollectionHelper.recycle();

        if (mPicUploadManager != null) {
            mPicUploadManager.onDestroy();
            mPicUploadManager = null;
        }
    }

    private void unsubscribeAllSubs() {
        RxUtils.unsubscribeIfNotNull(mEventsSub);
        RxUtils.unsubscribeIfNotNull(mNextSub);
        RxUtils.unsubscribeIfNotNull(mDiffSub);
        RxUtils.unsubscribeIfNotNull(mPreparePicSub);
    }

    @Override
    public void initSelectedData(DraftDict mDraftDict) {
        // Draft entries are added with putAll, so they replace selected beans that have the same
        // path.
        if (mDraftDict == null || mDraftDict.image == null || mDraftDict.image.isEmpty()) {
            return;
        }

        mSelectItem.putAll(mDraftDict.image);
    }

    @Override
    public void resetStatusValue(DraftDict mDraftDict) {
        if (mImageSession == null) {
            mImageSession = new ImageSession();
            mImageSession.curFolderName = "所有照片";
        }
        mLastRequestSize = -1;
        mImageSession.curPageIndex = -1;
    }

    /**
     * A key matches when it equals either the local path or the server URL of any state; the key
     * must not be null.
     */
    private boolean containsInPreData(String key, List<BigPicBean.UploadItemState> data) {
        for (BigPicBean.UploadItemState state : data) {
            if (key.equals(state.getPath()) || key.equals(state.getServerUrl())) {
                return true;
            }
        }

        return false;
    }

    /**
     * When mIsMediaChange is set, the view is refreshed and the flag cleared. Otherwise only the
     * newest image of the folder is fetched and compared with the adapter item at index
     * mMultiEditItems.size() + 1, which is past the camera tile. Example: with two edit items,
     * index 3 is compared. A differing path or a too-short grid triggers onRefreshView, and errors
     * are ignored.
     */
    @Override
    public void diffCompute() {
        if (mIsMediaChange) {
            Log.d("tribe_tag", "AddImage-diffCompute: mIsMediaChange=true");
            onRefreshView();
            mIsMediaChange = false;
        } else {
            RxUtils.unsubscribeIfNotNull(mDiffSub);
            mDiffSub = MediaCollectionHelper.loadImageByPage(mImageSession.curFolderName, 0, 1)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscriber<List<ImageInfoBean>>() {
                        @Override
                        public void onNext(List<ImageInfoBean> data) {
                            if (data == null || data.isEmpty()) {
                                return;
                            }

                            ImageInfoBean zeroIndexData = data.get(0);
                            if (zeroIndexData == null || TextUtils.isEmpty(zeroIndexData.localPath)) {
                                return;
                            }

                            int compareIndex = mMultiEditItems.size() + 1;
                            if (compareIndex < mAddImageAdapter.getItemCount()
                                    && TextUtils.equals(zeroIndexData.localPath,
                                    ((ImageInfoBean) mAddImageAdapter.getItem(compareIndex)).localPath)) {
                                return;
                            }

                            Log.d("tribe_tag", "AddImage-diffCompute: mIsMediaChange=false");
                            onRefreshView();

                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }

    @Override
    public String[] getPermissions() {
        return cameraPermissions;
    }

    @Override
    protected void refreshDraftDict(DraftDict dict, LinkedHashMap<String, ImageInfoBean> dictData) {
        dict.image = dictData;
    }

    /**
     * Pages the chosen pictures in BigPicPreviewActivity; a tapped picture not chosen yet comes
     * first.
     */
    @Override
    public void mediaPreview(String path) {
        Fragment fragment = (Fragment) mView;
        if (fragment.getActivity() == null || TextUtils.isEmpty(path)) {
            return;
        }
        // The list follows selection order, and a tapped path that is not selected is put at the
        // front.
        ArrayList<String> paths = new ArrayList<>(mSelectItem.keySet());
        if (!paths.contains(path)) {
            paths.add(0, path);
        }
        Intent intent = new Intent(fragment.getActivity(), BigPicPreviewActivity.class);
        intent.putStringArrayListExtra(BigImagePreCtrl.KEY_LIST, paths);
        intent.putExtra(BigImagePreCtrl.KEY_CURRENT_PATH, path);
        PicFlowData picFlowData = new PicFlowData();
        picFlowData.setMaxImageSize(SELECT_MAX_SIZE);
        // The preview gets the same maximum as the picker, so it enforces the same limit.
        AlbumUtils.wrapPicFlowData(intent, picFlowData);
        fragment.startActivityForResult(intent, PublishIntentConstant.PUBLISH_IMAGE_PREVIEW_REQUEST_CODE);
    }
}
