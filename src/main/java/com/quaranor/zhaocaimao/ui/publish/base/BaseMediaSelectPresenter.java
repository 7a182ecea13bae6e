/*
 * Adds selection tracking to the media presenter: mSelectItem maps each chosen path to its bean in
 * the order chosen, and mSelectView holds the badge views of checked items. Subclass click
 * handlers use the guards here before selecting: another media type already chosen, an upload
 * running, or the cap reached. onRefreshView drops selections whose files no longer exist on an IO
 * thread, then on the main thread builds a draft from the rest, clears and reloads through
 * loadLocalDates, and passes the draft to the function menu. onResume skips its first call and
 * later runs the subclass's diffCompute.
 */
package com.quaranor.zhaocaimao.ui.publish.base;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quaranor.zhaocaimao.ui.publish.IPublishTabFunction;
import com.quaranor.zhaocaimao.ui.publish.album.PublishUploadDataProvider;
import com.quaranor.zhaocaimao.ui.publish.data.DraftDict;
import com.quaranor.zhaocaimao.ui.publish.entity.BaseBean;
import com.quaranor.zhaocaimao.ui.publish.entity.RxSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class BaseMediaSelectPresenter<T extends IPublishTabFunction, V extends BaseBean> extends BaseMediaPresenter<T> {

    protected boolean mIsMediaChange;
    protected PublishUploadDataProvider mDataProvider;
    /**
     * Keyed by media path; insertion order is kept so the draft lists items in the order chosen.
     */
    public final LinkedHashMap<String, V> mSelectItem = new LinkedHashMap<>(getMaxSelectSize());
    protected final List<V> mMultiEditItems = new ArrayList<>(getMaxSelectSize());
    // 这里仅仅指选择了的  即 isChecked
    public  ArrayList<View> mSelectView=new ArrayList<View>();

    public BaseMediaSelectPresenter(T view) {
        super(view);
    }

    public int getSelectedCount() {
        return mSelectItem.size();
    }

    @Override
    public void onResume() {
        // The first resume comes right after the initial load, so there is nothing to compare yet.
        if (isFirstResume) {
            isFirstResume = false;
            return;
        }

        diffCompute();
    }

    protected abstract void diffCompute();

    @Override
    public void onMediaChange(boolean isDeleted, Uri mediaUri) {
        // Only records that media changed; subclasses decide when to act on the flag.
        mIsMediaChange = true;
    }

    protected void onRefreshView() {
        // Observable.just(0) is just a trigger; the filtering inside flatMap runs on the IO
        // scheduler because it touches the file system.
        Observable.just(0).flatMap(new Func1<Integer, Observable<LinkedHashMap<String, V>>>() {
            @Override
            public Observable<LinkedHashMap<String, V>> call(Integer integer) {
                // Stays null when nothing is selected, so onNext and refreshDraftDict receive null
                // in that case.
                LinkedHashMap<String, V> selectedList = null;
                if (mSelectItem != null && !mSelectItem.isEmpty()) {
                    selectedList = new LinkedHashMap<>();
                    for (String key : mSelectItem.keySet()) {
                        File file = new File(key);
                        // Keys starting with http are kept without a file check; a local path is
                        // kept only if the file still exists, e.g. a deleted local photo is
                        // dropped from the rebuilt draft.
                        boolean exist = file.exists() || key.startsWith("http");
                        if (!exist) continue;
                        selectedList.put(key, mSelectItem.get(key));
                    }
                }
                return Observable.just(selectedList);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<LinkedHashMap<String, V>>() {
            @Override
            public void onNext(LinkedHashMap<String, V> selectItem) {
                DraftDict draft = new DraftDict();
                refreshDraftDict(draft, selectItem);
                clearOldAndRefresh(draft);
            }
        });
    }

    protected abstract void refreshDraftDict(DraftDict draft, LinkedHashMap<String, V> selectItem);

    /**
     * The selection is cleared before loadLocalDates so initSelectedData seeds it only from the
     * refreshed draft; the function menu listener must be set.
     */
    protected void clearOldAndRefresh(DraftDict draft) {
        mSelectItem.clear();
        loadLocalDates(draft);
        mOnFunctionMenuListener.handleTransmitData(draft);
    }

    protected boolean hasSelectOtherType() {
        // The view is passed so the menu can tell whether a tab other than this one already holds
        // selected data.
        if (mOnFunctionMenuListener != null && mOnFunctionMenuListener.hasSelectDataForFunction(mView)) {
            mView.showToast("视频、图片不能同时选择哦");
            return true;
        }
        return false;
    }

    protected boolean isUploadIdle() {
        if (mDataProvider == null) {
            return true;
        }
        int uploadState = mDataProvider.getUploadState();
        // 状态 1、0 表示上传中或准备上传
        boolean isUploading = uploadState == 1 || uploadState == 0;
        if (isUploading) {
            mView.showToast("正在上传");
            return false;
        }
        return true;
    }

    /**
     * Returns true only for a new path when the cap is reached; with a cap of 9 and 9 chosen,
     * tapping a chosen item returns false so it can be unselected, while a new one shows the toast
     * and returns true.
     */
    protected boolean notSelectMore(String path) {
        boolean hasPathInSelects = isHasPathInSelects(path);
        if (hasPathInSelects) {
            return false;
        }
        if (mSelectItem.size() >= getMaxSelectSize()) {
            mView.showToast(getMaxSelectedToast());
            return true;
        }
        return false;
    }

    protected boolean isHasPathInSelects(String path) {
        // An empty or null path never counts as selected.
        boolean hasKey = !mSelectItem.isEmpty() && !TextUtils.isEmpty(path) && mSelectItem.containsKey(path);
        return hasKey;
    }

    protected void refreshUploadState() {
        if (mDataProvider == null) {
            return;
        }

        // Each selected bean that the provider reports as succeeded gets status "1"; the others
        // keep their status.
        for (Map.Entry<String, V> entry : mSelectItem.entrySet()) {
            V value = entry.getValue();
            if (PublishUploadDataProvider.isSucceed(mDataProvider.mSucceedItems, value)) {
                value.status = "1";
            }
        }
    }

    public void setPublishFunctionUploadDataCenter(PublishUploadDataProvider dataCenter) {
        this.mDataProvider = dataCenter;
    }

    protected abstract String[] getPermissions();

    /**
     * Runs the same other-type and cap checks as the guards above before asking for permissions;
     * mView must be a Fragment, and the result comes back through that fragment's permission
     * callback.
     */
    public void jumpToCamera(String... permissions) {
        if (mOnFunctionMenuListener != null && mOnFunctionMenuListener.hasSelectDataForFunction(mView)) {
            mView.showToast("视频、图片不能同时选择哦");
            return;
        }

        if (getSelectedCount() >= getMaxSelectSize()) {
            mView.showToast(getMaxSelectedToast());
            return;
        }

        // 1123 为拍照权限请求码
        ((Fragment) mView).requestPermissions(permissions, 1123);
    }

    public void saveEditData(DraftDict draft) {
    }

    public void updateDraft(DraftDict dictDraft) {
    }
}
