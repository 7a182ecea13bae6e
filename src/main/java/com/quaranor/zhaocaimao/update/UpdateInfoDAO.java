/*
 * Stores and reads update info as JSON in the update_info preferences file, wrapping each
 * operation in an Observable that runs only when subscribed. A save writes the JSON under the
 * info's version and again under the fixed last_download_version key. A lookup by version emits
 * the parsed info, or completes with nothing when that version was never saved.
 */
package com.quaranor.zhaocaimao.update;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quaranor.zhaocaimao.model.UpdateInfoBean;
import com.quaranor.zhaocaimao.update.utils.SPUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class UpdateInfoDAO {

    private final static String SP_FILE_NAME = "update_info";

    private final static String SP_KEY_LAST_DOWNLOAD_VERSION = "last_download_version";

    public Observable<UpdateInfoBean> saveDownloadedVersionInfo(UpdateInfoBean updateInfo) {
        return Observable.create(new ObservableOnSubscribe<UpdateInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<UpdateInfoBean> emitter) throws Exception {
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(updateInfo);
                    // Two writes: an info with version 1.5 goes under key "1.5", and the same JSON
                    // overwrites the last_download_version entry.
                    SPUtils.put(SP_FILE_NAME, updateInfo.getNewVersion(), json);
                    SPUtils.put(SP_FILE_NAME, SP_KEY_LAST_DOWNLOAD_VERSION, json);
                    Log.d("VersionInfoByVersion", "success , version = " + json);
                    emitter.onNext(updateInfo);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    // Runs even after onError; the emitter ignores calls once the stream has
                    // ended, so subscribers see exactly one terminal event.
                    emitter.onComplete();
                }
            }
        });
    }

    public Observable<UpdateInfoBean> getDownloadedVersionInfoByVersion(String appVersion) {
        return Observable.create(new ObservableOnSubscribe<UpdateInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<UpdateInfoBean> emitter) throws Exception {
                try {
                    Gson gson = new Gson();
                    String json = SPUtils.get(SP_FILE_NAME, appVersion, "").toString();
                    // An unsaved version yields the empty default, so the Observable completes
                    // without emitting; the second onComplete in finally is ignored.
                    if (TextUtils.isEmpty(json)) {
                        Log.e("VersionInfoByVersion", "no found");
                        emitter.onComplete();
                    } else {
                        Log.d("VersionInfoByVersion", json);
                        UpdateInfoBean updateInfo = gson.fromJson(json, UpdateInfoBean.class);
                        emitter.onNext(updateInfo);
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        });
    }
}
