/*
 * Backs the video tab of the publish flow. It pages device videos into an adapter whose first row
 * is a camera tile, and it lets the user select one video, keyed by its local path. The selection
 * lives in the inherited mSelectItem map. The adapter re-reads that map on every bind, and each
 * toggle or draft update is pushed through mOnFunctionMenuListener or reconciled against a
 * DraftDict. The constructor runs onCreate to build a default session. resetStatusValue then
 * replaces the filter from mPFMConfig and rewinds paging, so addNextPage starts again at page 0.
 */
package com.quaranor.zhaocaimao.ui.publish.video;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.ui.publish.album.PublishUploadDataProvider;
import com.quaranor.zhaocaimao.ui.publish.album.VideoUploadManager;
import com.quaranor.zhaocaimao.ui.publish.base.BaseMediaAdapter;
import com.quaranor.zhaocaimao.ui.publish.base.BaseMediaSelectPresenter;
import com.quaranor.zhaocaimao.ui.publish.concurrent.Schedulers;
import com.quaranor.zhaocaimao.ui.publish.data.CommonVideoSelectBean;
import com.quaranor.zhaocaimao.ui.publish.data.DraftDict;
import com.quaranor.zhaocaimao.ui.publish.entity.BaseBean;
import com.quaranor.zhaocaimao.ui.publish.entity.RxSubscriber;
import com.quaranor.zhaocaimao.ui.publish.util.RxUtils;
import com.quaranor.zhaocaimao.ui.publish.util.TribeUtil;
import com.quaranor.zhaocaimao.ui.publish.wos.upload.SimpleUploadListener;
import com.quaranor.zhaocaimao.ui.publish.wos.upload.UploadResult;
import com.quaranor.zhaocaimao.update.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class AddVideoPresenter extends BaseMediaSelectPresenter<IAddVideoView, VideoInfoBean> {
    /**
     * Returned by getMaxSelectSize, so the base class limits the selection to one video.
     */
    private static final int SELECT_MAX_SIZE = 1;
    /**
     * Storage, camera and audio permissions, passed to jumpToCamera when the camera tile is
     * tapped.
     */
    private final String[] recorderPermissions = new String[]{Manifest.permission
            .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
            .CAMERA, Manifest.permission.RECORD_AUDIO};
    private AddVideoAdapter mAdapter;
    private Subscription mEventsSub;
    /**
     * Holds the query filter and the paging cursor (curPageIndex, lastRequestSize) that
     * addNextPage and diffCompute read.
     */
    private VideoSession mSession;
    /**
     * Tracks the page load still in flight, so that a new addNextPage can cancel it and roll back
     * the page index.
     */
    private Subscription mVideoSubscription;
    private Subscription mDiffSubscription;
    /**
     * Only chooses the toast wording in onAcceptPreviewVideo when a previewed path replaces the
     * current selection.
     */
    private boolean previewSelectedVideo = false;
    /**
     * Taken from the preview result's isFromRecord flag, and cleared when the user deselects the
     * video.
     */
    private boolean selectRecordVideo = false;

    private VideoUploadManager mUploadManager;
    private final Context context;

    @Override
    public int getMaxSelectSize() {
        return SELECT_MAX_SIZE;
    }

    public AddVideoPresenter(IAddVideoView publishTabView) {
        super(publishTabView);
        // Casts the view to AddVideoFragment to get a Context, so the presenter only works when
        // its view is that fragment.
        context = ((AddVideoFragment) mView).getContext();
        // Builds the session before initAdapter or paging can read mSession.filter.
        onCreate();
    }

    private void onCreate() {
        RxUtils.unsubscribeIfNotNull(mEventsSub);

        mSession = new VideoSession();
        mSession.filter = new CommonVideoSelectBean();
        // A default cap of 30 seconds (30 * 1000 ms), kept until resetStatusValue copies
        // mPFMConfig.filter.maxDuration.
        mSession.filter.maxDuration = 30 * 1000;

    }

    @Override
    public AddVideoAdapter initAdapter() {
        // The adapter is created once, and later calls return it without registering the listeners
        // again.
        if (mAdapter != null) return mAdapter;

        mAdapter = new AddVideoAdapter(context);
        mView.setAdapter(mAdapter);
        mAdapter.setOnMediaClickListener(new BaseMediaAdapter.OnMediaClickListener<VideoInfoBean>() {
            @Override
            public void onSelected(VideoInfoBean data, View itemView, int position) {
                changeSelectState(data, itemView);
            }

            @Override
            public void onJumpCamera() {
                jumpToCamera(getPermissions());
            }

            @Override
            public void onJumpPreview(VideoInfoBean data) {

            }

        });
        // The adapter calls this for each item it judges, so the checked state follows mSelectItem
        // and not the bean's own flag.
        mAdapter.setOnJudgeCheckedListener(update -> refreshCheckStateAccordingSelectList(update));

        return mAdapter;
    }

    /**
     * Works by path. If the path is in mSelectItem, the shown bean is marked checked and takes the
     * stored serverUrl. It also replaces the stored bean, so later changes reach the instance on
     * screen. Otherwise the bean is unchecked. Exceptions are swallowed, so binding a row never
     * fails here.
     */
    private void refreshCheckStateAccordingSelectList(VideoInfoBean update) {
        if (update == null) {
            return;
        }
        try {
            String path = update.getPath();
            VideoInfoBean mapBaseBean = mSelectItem.get(path);
            if (mapBaseBean == null) {
                update.isChecked = false;
            } else {
                update.isChecked = true;
                update.serverUrl = mapBaseBean.serverUrl;
                if (mapBaseBean != update) {
                    mSelectItem.put(path, update);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void realJumpCamera() {
    }

    @Override
    public void mediaPreview(String localPath) {
    }

    @Override
    public String getMaxSelectedToast() {
        Resources resources = context.getResources();
        return resources.getString(R.string.tribe_publish_video_select);
    }

    /**
     * Ignores results whose "videoPath" is empty or starts with "http". Otherwise the local path
     * becomes the only selection. If the list is empty, a camera tile with viewType 1 is inserted
     * first. The new bean goes to index 1, right after that tile, unless the list already contains
     * it.
     */
    public void onAcceptPreviewVideo(Intent data) {
        if (data == null) return;
        String localPath = data.getStringExtra("videoPath");
        if (TextUtils.isEmpty(localPath) || localPath.startsWith("http")) {
            return;
        }
        selectRecordVideo = data.getBooleanExtra("isFromRecord", false);
        mView.showVideos();
        if (mAdapter.getItemCount() == 0) {
            VideoInfoBean take = new VideoInfoBean();
            take.viewType = 1;
            mAdapter.getItems().add(0, take);
        }
        VideoInfoBean newVideoBean = new VideoInfoBean();
        newVideoBean.localPath = localPath;

        // Clearing the map before the put keeps at most one selection. The toast appears only when
        // the incoming path differs from the one already selected.
        if (mSelectItem.size() > 0) {
            if (!mSelectItem.containsKey(localPath)) {
                if (previewSelectedVideo) {
                    ToastUtils.toast("视频已更新");
                } else {
                    ToastUtils.toast("已选中新的视频");
                }
            }
            mSelectItem.clear();
        }
        mSelectItem.put(localPath, newVideoBean);
        if (mAdapter.getItems().contains(newVideoBean)) {
            /*切换当前的已选视频*/
            refreshUploadState();
        } else {
            // Lets MediaCollectionHelper fill the bean's parameters against the session filter
            // before the bean is shown.
            MediaCollectionHelper.refreshVideoParams(mSession.filter, newVideoBean);
            mAdapter.getItems().add(1, newVideoBean);
        }
        mAdapter.notifyDataSetChanged();


    }

    /*初始化视频上传管理器*/
    private void initVideoUploadManager(PublishUploadDataProvider provider) {
        // Marks the provider with upload type 1, then builds the manager with the current session
        // filter and this class's compress and upload listeners. The filter should already be
        // configured.
        provider.setUploadType(1);
        VideoUploadManager.Builder builder = new VideoUploadManager.Builder(context);
        mUploadManager = builder.setFilter(mSession.filter)
                .setCompressListener(new CompressListener())
                .setUploadListener(new UploadListener()).build();
    }


    @Override
    public String[] getPermissions() {
        return recorderPermissions;
    }

    @Override
    public void onPause() {
        // With the flag cleared, the next diffCompute probes the newest video instead of forcing a
        // full refresh.
        mIsMediaChange = false;
    }


    @Override
    public void saveEditData(DraftDict draftDict) {
        // Collects the non-null draft video beans. diffCompute uses their count to find which
        // adapter row to compare.
        if (draftDict != null && draftDict.video != null && !draftDict.video.isEmpty()) {
            for (Map.Entry<String, VideoInfoBean> map : draftDict.video.entrySet()) {
                if (map.getValue() != null) {
                    mMultiEditItems.add(map.getValue());
                }
            }
        }
    }

    @Override
    public void resetStatusValue(DraftDict draftDict) {
        // Recreates the session if it is missing. Filter values come from mPFMConfig only when its
        // wos section exists, and in that case the compress and filter sections are read as well.
        if (mSession == null) {
            mSession = new VideoSession();
            mSession.filter = new CommonVideoSelectBean();
        }
        if (mPFMConfig.wos != null) {
            mSession.filter.appid = mPFMConfig.wos.appid;
            mSession.filter.bucket = mPFMConfig.wos.bucket;
            mSession.filter.signServer = mPFMConfig.wos.tokenServer;
            mSession.filter.dpi = mPFMConfig.compress.dpi;
            mSession.filter.bitRate = mPFMConfig.compress.bitRate;
            mSession.filter.codec = mPFMConfig.compress.codec;
            mSession.filter.wosurl = mPFMConfig.wos.wosurl;
            mSession.filter.maxDuration = mPFMConfig.filter.maxDuration;
            mSession.filter.minDuration = mPFMConfig.filter.minDuration;
            mSession.filter.accept = mPFMConfig.accept;
        }

        // -1 means nothing is loaded yet. addNextPage then raises curPageIndex to 0, and the
        // lastRequestSize check does not stop it.
        mSession.lastRequestSize = -1;
        mSession.curPageIndex = -1;
        mSession.draftDict = draftDict;
    }

    @Override
    public void addNextPage() {
        // Cancelling a pending request undoes its index increment, so the same page is requested
        // again.
        if (mVideoSubscription != null && !mVideoSubscription.isUnsubscribed()) {
            mVideoSubscription.unsubscribe();
            mVideoSubscription = null;
            if (mSession.curPageIndex >= 0) {
                mSession.curPageIndex--;
            }
        }

        // the last page was not full, so there is nothing more to load
        if (mSession.lastRequestSize > 0 && mSession.lastRequestSize < 50) {
            return;
        }


        // Example: after pages of 50, 50 and 12 items, lastRequestSize is 12, so the next call
        // returns before this increment. An empty page leaves lastRequestSize unchanged, so paging
        // can continue.
        mSession.curPageIndex++;

        // Pages of 50 videos are queried on Schedulers.scheduler, and results arrive on the main
        // thread.
        mVideoSubscription = MediaCollectionHelper.loadVideoByPage(mSession.filter,
                mSession.curPageIndex, 50)
                .subscribeOn(Schedulers.scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<List<VideoInfoBean>>() {
                    @Override
                    public void onStart() {
                        if (mSession.curPageIndex == 0) {
                            mView.showLoading(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showLoading(false);
                        // Rolls back the increment on failure, so the next call retries the same
                        // page.
                        mSession.curPageIndex--;
                    }

                    @Override
                    public void onNext(List<VideoInfoBean> beans) {
                        mView.showLoading(false);
                        boolean isEmpty = beans == null || beans.isEmpty();
                        // An empty first page shows the empty layout. Empty later pages return
                        // without changing the view.
                        if (isEmpty) {
                            if (mSession.curPageIndex == 0) {
                                mView.showEmptyLayout();
                            }
                            return;
                        }
                        mSession.lastRequestSize = beans.size();
                        mView.showVideos();
                        if (mSession.curPageIndex == 0) {
                            // The first page opens with the camera tile.
                            VideoInfoBean camera = new VideoInfoBean();
                            camera.viewType = BaseBean.ITEM_CAMERA;
                            beans.add(0, camera);
                        }
                        // The flag is false only for page 0, the page that carries the camera
                        // tile.
                        mAdapter.addDataList(beans, mSession.curPageIndex == 0 ? false : true);
                    }
                });

    }

    @Override
    public void updateDraft(DraftDict draftDict) {
        if ((draftDict == null || draftDict.video == null)) {
            return;
        }
        // Upload states 1 and 0 block the sync and show the uploading toast. Only other states let
        // the draft change the selection.
        int uploadState = mDataProvider.getUploadState();
        //上传中不允许进行相关操作
        if (uploadState == 1 ||
                mDataProvider.getUploadState() == 0) {
            mView.showToast(R.string.tribe_publish_uploading);
            return;
        }
        // Each differing path is resolved against mSelectItem. If the path is absent, the draft
        // holds a video the presenter lacks, and it is copied in. If the path is present, the
        // draft dropped it, and it is removed.
        ArrayList<String> differentList = TribeUtil.getDifferentList(assemblePathList(mSelectItem), assemblePathList(draftDict.video));
        int cur, len;
        if (differentList.isEmpty()) {
            return;
        }
        for (cur = 0, len = differentList.size(); cur < len; cur++) {
            String localPath = differentList.get(cur);
            BaseBean baseBean = mSelectItem.get(localPath);
            if (baseBean == null) {
                //草稿中多了选中的视频信息
                VideoInfoBean videoInfoBean = draftDict.video.get(localPath);
                if (videoInfoBean != null) {
                    mSelectItem.put(localPath, videoInfoBean);
                    startUploadOnSelect();
                }
            } else {
                //草稿中少了已选中的视频信息
                mSelectItem.remove(localPath);
                cancelUploadOnRemove();
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the map's non-empty keys in the map's own order. A null or empty map gives an empty
     * list.
     */
    private ArrayList<String> assemblePathList(LinkedHashMap<String, ? extends BaseBean> mSelectItem) {
        ArrayList<String> list = new ArrayList();
        if (mSelectItem == null || mSelectItem.isEmpty()) {
            return list;
        }
        Set<String> keys = mSelectItem.keySet();
        for (String item : keys) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            list.add(item);
        }
        return list;
    }

    /**
     * An unavailable bean shows its own toastMsg and is refused.
     */
    private boolean isAvailable(VideoInfoBean mediaInfoBean) {
        if (mediaInfoBean.isAvailable) {
            return true;
        }
        mView.showToast(mediaInfoBean.toastMsg);
        return false;
    }

    /**
     * The guards run in order: non-null data, no other media type selected, the limit not reached
     * for this path, an available bean, and an idle upload. So isAvailable's toast appears only
     * when the earlier checks pass.
     */
    private void changeSelectState(VideoInfoBean data, View itemView) {
        if (data != null && !hasSelectOtherType() && !notSelectMore(data.getPath()) &&
                isAvailable(data) && isUploadIdle()) {
            String item = data.getPath();
            if (isItemSelected(item)) {
                selectRecordVideo = false;
                data.isChecked = false;
                mSelectItem.remove(item);
                cancelUploadOnRemove();
                mSelectView.remove(itemView);

            } else {
                data.isChecked = true;
                mSelectItem.put(item, data);
                startUploadOnSelect();
                mSelectView.add(itemView);
            }
            itemView.setBackgroundResource(data.isChecked ? R.drawable.publish_item_select :
                    R.drawable.publish_item_unselect);

            // Each toggle sends a new DraftDict whose video field is mSelectItem itself, so the
            // receiver shares the live map.
            DraftDict dict = new DraftDict();
            dict.video = mSelectItem;
            mOnFunctionMenuListener.handleTransmitData(dict);
        }
    }


    /**
     * A path counts as selected only if it maps to a bean whose isChecked is true. An entry with
     * isChecked false counts as unselected.
     */
    private boolean isItemSelected(String data) {
        if (mSelectItem.isEmpty() || TextUtils.isEmpty(data)) {
            return false;
        }
        BaseBean videoInfoBean = mSelectItem.get(data);
        if (videoInfoBean == null) {
            return false;
        } else {
            return videoInfoBean.isChecked;
        }
    }


    @Override
    public void initSelectedData(DraftDict draftDict) {
        if (draftDict != null && draftDict.video != null && !draftDict.video.isEmpty()) {
            // Merges the draft without clearing existing entries, and the same path overwrites the
            // old entry.
            mSelectItem.putAll(draftDict.video);
        }
    }


    /**
     * Does nothing while session.notRefresh is set. A pending mIsMediaChange forces onRefreshView
     * straight away. Otherwise only the newest device video is loaded and compared with the
     * adapter row at mMultiEditItems.size() + 1.
     */
    @Override
    public void diffCompute() {
        if (mSession != null) {
            if (mSession.notRefresh) {
                return;
            }
        }
        if (mIsMediaChange) {
            Log.d("tribe_tag", "AddVideo-diffCompute: mIsMediaChange=false");
            onRefreshView();
            mIsMediaChange = false;
            return;
        }
        RxUtils.unsubscribeIfNotNull(mDiffSubscription);
        mDiffSubscription = MediaCollectionHelper.loadVideoByPage(mSession.filter,
                0, 1)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<List<VideoInfoBean>>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<VideoInfoBean> beans) {
                        if (beans == null || beans.isEmpty()) {
                            return;
                        }
                        VideoInfoBean localBean = beans.get(0);
                        // Example: with two multi-edit items, the index is 3. The view refreshes
                        // if the adapter holds 3 or fewer items, or if item 3's localPath differs
                        // from the newest video's.
                        int index = mMultiEditItems.size() + 1;
                        if (localBean != null && !TextUtils.isEmpty(localBean.localPath) &&
                                (mAdapter.getItemCount() <= index ||
                                !TextUtils.equals(localBean.localPath, mAdapter.getItem
                                        (index).localPath))) {
                            /*处理媒体存储有更新*/
                            Log.d("tribe_tag", "AddVideo-diffCompute: mIsMediaChange=false");
                            onRefreshView();
                        }
                    }
                });
    }

    @Override
    protected void refreshDraftDict(DraftDict draftDict, LinkedHashMap<String, VideoInfoBean>
            mSelectItem) {
        // Stores the live selection map in the draft, not a copy.
        draftDict.video = mSelectItem;
    }

    @Override
    public void onDestroy() {
        // Cancels all three subscriptions, and releases the upload manager only if one was built.
        RxUtils.unsubscribeIfNotNull(mEventsSub);
        RxUtils.unsubscribeIfNotNull(mVideoSubscription);
        RxUtils.unsubscribeIfNotNull(mDiffSubscription);
        if (mUploadManager != null) {
            mUploadManager.destroy();
        }

    }

    @Override
    public void updateAdapterAction(int action) {
        {
            if (mAdapter == null) return;
            // Action 0 enables every item and action 1 disables them. Other values do nothing.
            if (action == 0) {
                mAdapter.enableAllItem();
            } else if (action == 1) {
                mAdapter.disableAllItem();
            }
        }
    }

    private void startUploadOnSelect() {
    }

    private void cancelUploadOnRemove() {
    }


    private class CompressListener implements VideoUploadManager.CompressListener {
        private int percent;  //因为百分比有可能间隔会好几个百分比刷新一次，所以记录上一个百分比标记

        @Override
        public void onCompressStart() {

        }

        @Override
        public void onCompressProgress(int progress) {
            // Progress can skip values, so only the 50 and 99 marks are recorded, each once.
            if ((progress == 50 || progress == 99) && percent != progress) {
                percent = progress;
            }
        }

        @Override
        public void onCompressStop(JSONObject object) {

        }
    }

    private class UploadListener extends SimpleUploadListener {
        private int percentage; //因为百分比的间隔有可能好几个才刷新一次，所以记录上一个百分比标记

        @Override
        public void onVideoCompress(String localPath) {

        }

        @Override
        public void onStart(UploadResult upResult) {

        }

        @Override
        public void onProgress(UploadResult upResult, int progress) {

            // Records the 50 mark once, even if the callback reports 50 more than once.
            if (progress == 50 && percentage != progress) {
                percentage = progress;
            }
        }

        @Override
        public void onSuccess(UploadResult upResult) {
            if (!TextUtils.isEmpty(upResult.coverUrl)) {
                String coverServerUrl = "" + upResult.coverUrl;
            }

        }

        @Override
        public void onError(UploadResult upResult, Throwable e) {
            mView.showToast(R.string.tribe_video_upload_failed);
        }

        @Override
        public void onCancel(UploadResult upResult) {
            // State 2 is outside states 0 and 1, the ones updateDraft rejects, so draft syncing
            // works again after a cancel.
            mDataProvider.setUploadState(2);
        }
    }
}
