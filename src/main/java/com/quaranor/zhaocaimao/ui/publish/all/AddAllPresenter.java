/*
 * Presents one selectable grid that mixes local videos and photos for a publish tab, and tracks
 * what the user picks. The constructor runs onCreate, which sets up a video session (30-second
 * limit) and a photo session; resetStatusValue then copies the remote config into the video
 * filter. addNextPage loads videos in pages of 50 and photos in pages of 100 on a background
 * scheduler, and appends both to the same adapter list on the main thread. Selections are kept in
 * mSelectItem, keyed by file path, and videos and photos cannot be mixed. Every toggle sends the
 * selection map to the function-menu listener. diffCompute reloads the list when the newest video
 * in the library is not shown yet.
 */
package com.quaranor.zhaocaimao.ui.publish.all;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.ui.publish.album.PicUploadManager;
import com.quaranor.zhaocaimao.ui.publish.album.PublishUploadDataProvider;
import com.quaranor.zhaocaimao.ui.publish.album.VideoUploadManager;
import com.quaranor.zhaocaimao.ui.publish.base.BaseMediaAdapter;
import com.quaranor.zhaocaimao.ui.publish.base.BaseMediaSelectPresenter;
import com.quaranor.zhaocaimao.ui.publish.concurrent.Schedulers;
import com.quaranor.zhaocaimao.ui.publish.data.CommonVideoSelectBean;
import com.quaranor.zhaocaimao.ui.publish.data.DraftDict;
import com.quaranor.zhaocaimao.ui.publish.entity.BaseBean;
import com.quaranor.zhaocaimao.ui.publish.entity.RxSubscriber;
import com.quaranor.zhaocaimao.ui.publish.photo.AddImageAdapter;
import com.quaranor.zhaocaimao.ui.publish.photo.ImageInfoBean;
import com.quaranor.zhaocaimao.ui.publish.photo.ImageSession;
import com.quaranor.zhaocaimao.ui.publish.util.RxUtils;
import com.quaranor.zhaocaimao.ui.publish.util.TribeUtil;
import com.quaranor.zhaocaimao.ui.publish.video.MediaCollectionHelper;
import com.quaranor.zhaocaimao.ui.publish.video.VideoInfoBean;
import com.quaranor.zhaocaimao.ui.publish.video.VideoSession;
import com.quaranor.zhaocaimao.ui.publish.wos.upload.SimpleUploadListener;
import com.quaranor.zhaocaimao.ui.publish.wos.upload.UploadResult;
import com.quaranor.zhaocaimao.update.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class AddAllPresenter extends BaseMediaSelectPresenter<IAddAllView, BaseBean> {
    private static final int SELECT_MAX_SIZE = 9;
    /**
     * Holds the video filter and the video paging state (curPageIndex, lastRequestSize);
     * resetStatusValue may recreate it.
     */
    private VideoSession mSession;
    private VideoUploadManager mUploadManager;
    private AddAllAdapter mAdapter;
    /**
     * Holds the photo paging state and the folder to read; it is created once and reused when
     * onCreate runs again.
     */
    private ImageSession mImageSession;
    private PicUploadManager mPicUploadManager;
    private AddImageAdapter mAddImageAdapter;

    private Subscription mVideoSubscription, mEventsSub, mDiffSubscription, mPreparePicSub, mDiffSub, mNextSub;
    /**
     * Storage, camera and audio permissions that getPermissions returns to the host.
     */
    private final String[] recorderPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};
    /**
     * 是否预览选中的视频
     */
    private boolean previewSelectedVideo = false;
    /**
     * 是否选择录制的
     */
    private boolean selectRecordVideo = false;
    /**
     * 请求分页最后一次返回的结果集大小，-1表示最开始请求
     */
    private int mLastRequestSize = -1;

    private final Context context;

    public AddAllPresenter(IAddAllView view) {
        super(view);
        // The view must be an AddAllFragment, because the cast throws otherwise; the context is
        // taken once and used for resources and the upload manager.
        this.context = ((AddAllFragment) mView).getContext();

        onCreate();
    }

    private void onCreate() {
        RxUtils.unsubscribeIfNotNull(mEventsSub);
        mSession = new VideoSession();
        mSession.filter = new CommonVideoSelectBean();
        // 30 * 1000.0 = 30000, so the default maximum video duration is 30 seconds (in
        // milliseconds); resetStatusValue overrides it when a WOS config exists.
        mSession.filter.maxDuration = 30 * 1000.0;


        if (mImageSession == null) {
            mImageSession = new ImageSession();
            mImageSession.curFolderName = "所有照片";
        }
        // Both page indexes start at -1 so that the first addNextPage increments them to page 0.
        mLastRequestSize = -1;
        mImageSession.curPageIndex = -1;

    }

    /**
     * 创建并缓存adapter；第一页由 loadLocalDates 加载
     */
    @Override
    public AddAllAdapter initAdapter() {
        // The adapter is cached; the first page comes from loadLocalDates, not from here.
        if (mAdapter != null) {
            // Returning the cached adapter keeps the view from being given a second adapter.
            return mAdapter;
        }

        mAdapter = new AddAllAdapter(context);
        mView.setAdapter(mAdapter);
        mAdapter.setOnMediaClickListener(new BaseMediaAdapter.OnMediaClickListener<BaseBean>() {

            @Override
            public void onJumpCamera() {

            }

            @Override
            public void onJumpPreview(BaseBean item) {

            }

            @Override
            public void onSelected(BaseBean item, View rootView, int position) {
                changeSelectState(item, rootView);
            }
        });
        // The listener forwards each bean to refreshCheckStateAccordingSelectList when the adapter
        // asks for its checked state.
        mAdapter.setOnJudgeCheckedListener(info -> {
            AddAllPresenter.this.refreshCheckStateAccordingSelectList(info);
        });

        return mAdapter;
    }

    @Override
    public int getMaxSelectSize() {
        return SELECT_MAX_SIZE;
    }

    @Override
    public String getMaxSelectedToast() {
        return context.getResources().getString(R.string.tribe_publish_video_select);
    }

    /**
     * Handles the result of the video preview or recorder screen. Only one local video can be
     * selected: any earlier selection is cleared before the returned path is stored.
     */
    public void onAcceptPreviewVideo(Intent data) {
        if (data == null) {
            return;
        }
        String path = data.getStringExtra("videoPath");
        // Remote paths are ignored, so only files on the device enter the selection.
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {
            return;
        }

        selectRecordVideo = data.getBooleanExtra("isFromRecord", false);
        mView.showVideos();
        // An empty list first gets a placeholder bean with viewType 1 at index 0, so the real
        // video below can go at index 1.
        if (mAdapter.getItemCount() == 0) {
            VideoInfoBean entity = new VideoInfoBean();
            entity.viewType = 1;

            mAdapter.getItems().add(0, entity);
        }


        VideoInfoBean item = new VideoInfoBean();
        item.localPath = path;
        // A toast appears only when the new path differs from the one already selected; the old
        // entries are removed either way.
        if (mSelectItem.size() > 0) {
            if (!mSelectItem.containsKey(path)) {
                if (previewSelectedVideo) {
                    ToastUtils.toast("视频已更新");
                } else {
                    ToastUtils.toast("已选中新的视频");
                }
            }
            mSelectItem.clear();
        }
        mSelectItem.put(path, item);
        // The check relies on VideoInfoBean equality, because the item was just created. A video
        // that is already listed only refreshes the upload state; a new one gets its parameters
        // from the filter and goes right after the head item.
        if (mAdapter.getItems().contains(item)) {
            refreshUploadState();
        } else {
            MediaCollectionHelper.refreshVideoParams(mSession.filter, item);
            mAdapter.getItems().add(1, item);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initVideoUploadManager(PublishUploadDataProvider dataProvider) {
        // Marks the provider as a video upload (type 1) before the manager is built with the
        // current session filter, so resetStatusValue should run first.
        dataProvider.setUploadType(1);
        mUploadManager = new VideoUploadManager.Builder(context)
                .setFilter(mSession.filter)
                .setCompressListener(new CompressListener())
                .setUploadListener(new UploadListener())
                .build();
    }

    @Override
    public void onPause() {
        mIsMediaChange = false;
    }

    @Override
    public void saveEditData(DraftDict draftDict) {
        // Appends each non-null draft video to the multi-edit list; the raw List cast lets video
        // beans go into that collection.
        if (draftDict != null && draftDict.video != null && !draftDict.video.isEmpty()) {
            for (Map.Entry<String, VideoInfoBean> objectEntry : draftDict.video.entrySet()) {
                if (objectEntry.getValue() != null) {
                    ((List) mMultiEditItems).add(objectEntry.getValue());
                }
            }
        }
    }

    @Override
    public void resetStatusValue(DraftDict draftDict) {
        if (mSession == null) {
            mSession = new VideoSession();
            mSession.filter = new CommonVideoSelectBean();
        }

        // Config is copied only when a WOS section exists, and the compress and filter sections
        // are then read without null checks.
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
        // Resetting to -1 makes the next addNextPage request video page 0 again.
        mSession.lastRequestSize = -1;
        mSession.curPageIndex = -1;
        mSession.draftDict = draftDict;

    }

    /**
     * @des 判断是否是网络路径
     */
    private boolean isNetworkAddress(String src) {
        return src.startsWith("http");
    }

    private <S extends String, B extends BaseBean> Map.Entry<S, B> getHead(LinkedHashMap<S, B> map) {
        // Returns the entry that was inserted first, and throws NoSuchElementException when the
        // map is empty.
        return map.entrySet().iterator().next();
    }

    @Override
    public void addNextPage() {
        //这里分别加载视频和图片
        if (mVideoSubscription != null && !mVideoSubscription.isUnsubscribed()) {
            mVideoSubscription.unsubscribe();
            mVideoSubscription = null;
            if (mSession.curPageIndex >= 0) {
                mSession.curPageIndex--;
            }
        }

        // Another video page is requested only at the start (size -1 or 0) or after a full page of
        // 50. For example, a last page of 30 items means the library is exhausted and only photos
        // keep loading.
        if (mSession.lastRequestSize <= 0 || mSession.lastRequestSize >= 50) {
            mSession.curPageIndex++;
            mVideoSubscription = MediaCollectionHelper.loadVideoByPage(mSession.filter, mSession.curPageIndex, 50)
                    .subscribeOn(Schedulers.scheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscriber<List<VideoInfoBean>>() {
                        @Override
                        public void onStart() {
                            // The loading indicator appears only for the first page, so later
                            // pages append without a spinner.
                            if (mSession.curPageIndex == 0) {
                                mView.showLoading(true);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.showLoading(false);
                            // A failed load steps the index back so the next call retries the same
                            // page.
                            mSession.curPageIndex--;
                        }

                        @Override
                        public void onNext(List<VideoInfoBean> datas) {
                            mView.showLoading(false);

                            if (datas == null || datas.isEmpty()) {
                                // An empty first page shows the empty layout; an empty later page
                                // changes nothing, and lastRequestSize keeps its previous value.
                                if (mSession.curPageIndex == 0) {
                                    mView.showEmptyLayout();
                                }
                                return;
                            }

                            mSession.lastRequestSize = datas.size();

                            mView.showVideos();

                            for (VideoInfoBean data : datas) {
                                mAdapter.infoBeans.add(data);
                            }

                            mAdapter.notifyDataSetChanged();

                        }
                    });
        }

        //图片加载
        try {
            // The photo index goes up on every call with no end-of-data check, so loading more
            // pages is limited only by what the helper returns.
            mImageSession.curPageIndex++;

            mNextSub = MediaCollectionHelper.loadImageByPage(mImageSession.curFolderName, mImageSession.curPageIndex, 100)
                    .subscribeOn(Schedulers.scheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<ImageInfoBean>>() {
                        @Override
                        public void onStart() {
                            if (mImageSession.curPageIndex == 0) {
                                mView.showLoading(true);
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.showLoading(false);
                            mImageSession.curPageIndex--;
                        }

                        @Override
                        public void onNext(List<ImageInfoBean> datas) {
                            mView.showLoading(false);

                            if (datas == null || datas.isEmpty()) {
                                if (mImageSession.curPageIndex == 0) {
                                    mView.showEmptyLayout();
                                }
                                return;
                            }

                            mView.showVideos();
                            // Photos and videos are added to the same infoBeans list, so the grid
                            // shows them in the order the pages arrive.
                            mLastRequestSize = datas.size();
                            for (ImageInfoBean data : datas) {
                                mAdapter.infoBeans.add(data);
                            }

                            mAdapter.notifyDataSetChanged();
                        }
                    });
        } catch (Throwable e) {
            // Exceptions thrown while setting up the photo load are logged, so the video load
            // above still goes ahead.
            Log.e("tribe_tag", "addNextPage", e);
        }


    }

    @Override
    public void updateDraft(DraftDict draftDict) {

        if (draftDict == null || draftDict.video == null) {
            return;
        }


        // Upload states 0 and 1 are treated as busy: the draft is not applied and the uploading
        // toast is shown.
        if (mDataProvider.getUploadState() == 1 || mDataProvider.getUploadState() == 0) {
            mView.showToast(R.string.tribe_publish_uploading);
            return;
        }


        // Each path returned by the diff is applied one way. A path missing from the selection is
        // added from the draft (if the draft has a bean for it), and a path already selected is
        // removed.
        ArrayList<String> differentList = TribeUtil.getDifferentList(assemblePathList(mSelectItem), assemblePathList(draftDict.video));

        if (differentList.isEmpty()) {
            return;
        }
        int size = differentList.size();
        for (int j = 0; j < size; j++) {
            String path = differentList.get(j);
            BaseBean baseBean = mSelectItem.get(path);
            if (baseBean == null) {
                VideoInfoBean info = draftDict.video.get(path);
                if (info != null) {
                    mSelectItem.put(path, info);
                    startUploadOnSelect();
                }
            } else {
                mSelectItem.remove(path);
                cancelUploadOnRemove();
            }
        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Returns the non-empty keys in insertion order; a null or empty map gives an empty list.
     */
    private ArrayList<String> assemblePathList(LinkedHashMap<String, ? extends BaseBean> array) {
        ArrayList<String> paths = new ArrayList<>();
        if (array == null || array.isEmpty()) {
            return paths;
        }

        for (String s : array.keySet()) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            paths.add(s);
        }
        return paths;

    }

    private boolean isAvailable(BaseBean bean) {
        if (bean.isAvailable) {
            return true;
        }
        return false;
    }

    private void changeSelectState(BaseBean bean, View checkView) {
        if (bean == null) {
            return;
        }

        // The guards run in order: mixed media types first, then the selection limit, availability
        // and whether an upload is running. A bean that fails any guard leaves the selection
        // untouched.
        if (hasSelectOtherType2(bean)) {
            return;
        }

        if (notSelectMore(bean.getPath()) || !isAvailable(bean) || !isUploadIdle()) {
            return;
        }

        String path = bean.getPath();
        // The bean counts as selected only if it is in mSelectItem and its isChecked flag is true.
        if (isItemSelected(path)) {
            // Deselecting also clears the recorded-video flag, so a recorded clip the user removes
            // is no longer treated as selected.
            selectRecordVideo = false;
            bean.isChecked = false;
            mSelectItem.remove(path);
            cancelUploadOnRemove();
            mSelectView.remove(checkView);

        } else {
            bean.isChecked = true;
            mSelectItem.put(path, bean);
            startUploadOnSelect();
            mSelectView.add(checkView);
        }
        checkView.setBackgroundResource(bean.isChecked ? R.drawable.publish_item_select : R.drawable.publish_item_unselect);
        DraftDict dict = new DraftDict();
        // The listener receives the live selection map itself, not a copy.
        dict.all = this.mSelectItem;
        this.mOnFunctionMenuListener.handleTransmitData(dict);

    }



    /**
     * Returns true and shows a toast when the tapped bean is a video while photos are selected, or
     * a photo while videos are selected.
     */
    protected boolean hasSelectOtherType2(BaseBean bean) {
        if (bean instanceof VideoInfoBean) {
            for (BaseBean info : mSelectItem.values()) {
                if (info instanceof ImageInfoBean) {
                    mView.showToast("视频和照片不能同时选择");
                    return true;
                }
            }
            if (mSelectItem.values().size() > 1) {
                mView.showToast("视频只能选择一个哦");
            }

        } else if (bean instanceof ImageInfoBean) {
            for (BaseBean info : mSelectItem.values()) {
                if (info instanceof VideoInfoBean) {
                    mView.showToast("视频和照片不能同时选择");
                    return true;
                }
            }
            if (mSelectItem.values().size() > SELECT_MAX_SIZE) {
                mView.showToast("照片最多只能选择9个o");
            }
        }


        return false;
    }

    private boolean isItemSelected(String path) {
        if (mSelectItem.isEmpty()) {
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        BaseBean sel = mSelectItem.get(path);

        // A null or empty path, or a path with no stored bean, gives false.
        return sel == null ? false : sel.isChecked;
    }

    @Override
    public void initSelectedData(DraftDict dict) {
        if (dict != null && dict.video != null && !dict.video.isEmpty()) {
            // Draft videos are merged into the current selection; existing keys are overwritten by
            // the draft beans.
            mSelectItem.putAll(dict.video);
        }
    }

    @Override
    public void diffCompute() {
        // The notRefresh flag on the session turns off change detection completely.
        if (mSession != null && mSession.notRefresh) {
            return;
        }

        // A media change flagged from elsewhere forces a refresh with no query, and the flag is
        // then cleared so the next call runs the check again.
        if (mIsMediaChange) {

            Log.d("tribe_tag", "AddVideo-diffCompute: mIsMediaChange=false");

            onRefreshView();
            mIsMediaChange = false;

            return;
        }

        RxUtils.unsubscribeIfNotNull(mDiffSubscription);

        // Loads only the newest video (page 0, size 1) on the IO scheduler to test whether the
        // library has changed, which is cheaper than reloading everything.
        mDiffSubscription = MediaCollectionHelper.loadVideoByPage(mSession.filter, 0, 1)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<List<VideoInfoBean>>() {

                    @Override
                    public void onNext(List<VideoInfoBean> videos) {
                        if (videos == null || videos.isEmpty()) {
                            return;
                        }

                        VideoInfoBean video = videos.get(0);
                        if (video == null || TextUtils.isEmpty(video.localPath)) {
                            return;
                        }

                        // The list is refreshed when the newest library video is not yet among
                        // the listed videos.
                        boolean listed = false;
                        for (Object o : mAdapter.getItems()) {
                            if (o instanceof VideoInfoBean
                                    && TextUtils.equals(video.localPath, ((VideoInfoBean) o).localPath)) {
                                listed = true;
                                break;
                            }
                        }
                        if (!listed) {
                            Log.d("tribe_tag", "AddVideo-diffCompute: mIsMediaChange=false");
                            onRefreshView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    public String[] getPermissions() {
        return recorderPermissions;
    }

    @Override
    public void mediaPreview(String path) {

    }

    @Override
    public void realJumpCamera() {

    }

    /**
     * One second after it is posted, reports 10% progress unless the upload state is 2 by then.
     * Any exception while reaching the view is swallowed.
     */
    private void postDelayFakeProgress() {
        try {
            View view = mView.getFragment().getView();
            if (view != null) {
                view.postDelayed(() -> {
                    if (mDataProvider.getUploadState() == 2) {
                        return;
                    }
                    notifyUploadProgress(10);
                }, 1000);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Cancels the running loads and the diff query and destroys the upload manager, so no callback
     * reaches the view after this.
     */
    @Override
    public void onDestroy() {
        RxUtils.unsubscribeIfNotNull(mEventsSub);
        RxUtils.unsubscribeIfNotNull(mVideoSubscription);
        RxUtils.unsubscribeIfNotNull(mDiffSubscription);
        RxUtils.unsubscribeIfNotNull(mNextSub);
        if (mUploadManager != null) {
            mUploadManager.destroy();
        }
    }

    @Override
    public void updateAdapterAction(int action) {
        if (mAdapter == null) {
            return;
        }
        // Action 0 enables every item, 1 disables every item, and any other value does nothing.
        switch (action) {
            case 0: {
                mAdapter.enableAllItem();
                break;
            }
            case 1: {
                mAdapter.disableAllItem();
            }
        }
    }

    private void refreshCheckStateAccordingSelectList(BaseBean bean) {

    }

    private void  changeFailUploadItem() {

    }

    private void startUploadOnSelect() {


    }

    private void uploadStart() {

    }

    private void  updateUploadProgress(int progress) {

    }

    private void cancelUploadOnRemove() {

    }

    private void notifyUploadProgress(int progress) {

    }



    @Override
    protected void refreshDraftDict(DraftDict dict, LinkedHashMap<String, BaseBean> selectItems) {
        
    }

    private void uploadComplete(String fileUrl, String thumbUrl) {

    }

    private void uploadFail() {

    }


    private void changeSuccessUploadItem(String fileUrl, String thumbUrl) {

    }

    /**
     * Maps compression progress onto the first half of the overall bar. It reports only at 50% and
     * 99%: 50 becomes ceil(25.0) = 25, and 99 becomes ceil(49.5) = 50. The stored percent keeps
     * each value from being reported twice.
     */
    private class CompressListener implements VideoUploadManager.CompressListener {
        private int percent;

        @Override
        public void onCompressStart() {
        }

        @Override
        public void onCompressProgress(int percent) {
            if ((percent == 50 || percent == 99) && this.percent != percent) {
                this.percent = percent;
                notifyUploadProgress((int) Math.ceil(percent / 2.0));
            }
        }

        @Override
        public void onCompressStop(JSONObject srcObj) {
        }
    }

    /**
     * Maps upload progress onto the second half of the bar. Only 50% is reported: ceil((50 + 99) /
     * 2.0) = ceil(74.5) = 75, and it is sent only once.
     */
    private class UploadListener extends SimpleUploadListener {
        private int percentage;

        @Override
        public void onStart(UploadResult ur) {
        }

        @Override
        public void onProgress(UploadResult ur, int percent) {
            if (percent == 50 && this.percentage != percent) {
                this.percentage = percent;
                notifyUploadProgress((int) Math.ceil((percent + 99) / 2.0));
            }
        }

        @Override
        public void onVideoCompress(String message) {
        }

        @Override
        public void onSuccess(UploadResult ur) {
            String thumbUrl = "";
            // The thumbnail URL stays empty when the result has no cover URL.
            if (!TextUtils.isEmpty(ur.coverUrl)) {
                thumbUrl += ur.coverUrl;
            }

            uploadComplete(ur.fileUrl, thumbUrl);
        }

        @Override
        public void onError(UploadResult ur, Throwable t) {
            mView.showToast(R.string.tribe_video_upload_failed);
            uploadFail();
        }

        @Override
        public void onCancel(UploadResult ur) {
            // A cancelled upload sets the state to 2, which also stops the delayed progress from
            // postDelayFakeProgress.
            mDataProvider.setUploadState(2);
        }
    }
}
