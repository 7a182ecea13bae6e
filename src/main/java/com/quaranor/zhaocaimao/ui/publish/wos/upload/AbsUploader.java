/*
 * Runs one upload as an RxJava pipeline: an optional cover upload, then an auth request, then the
 * subclass's uploadFile, with the returned WosUploadEndResp mapped onto an UploadResult.
 * Side-effect operators turn subscribe, next, error and unsubscribe into UploadListener calls,
 * each posted through the configured UI handler. The three AtomicBoolean flags and the captured
 * downstream subscriber are shared by these callbacks, so an unsubscribe that follows completion
 * or an error can be told apart from a cancel by the caller. A result with code 0 also deletes the
 * stored upload record.
 */
package com.quaranor.zhaocaimao.ui.publish.wos.upload;

import android.text.TextUtils;
import android.util.Log;

import com.quaranor.zhaocaimao.ui.publish.wos.Uploader;
import com.quaranor.zhaocaimao.ui.publish.wos.api.WosApi;
import com.quaranor.zhaocaimao.ui.publish.wos.api.WosAuthResp;
import com.quaranor.zhaocaimao.ui.publish.wos.api.WosUploadEndResp;
import com.quaranor.zhaocaimao.ui.publish.wos.record.WosRecordConfig;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

abstract class AbsUploader implements Uploader {

    protected FileConfig mFileConfig;
    protected UploadResult.Builder mUploadResult;
    /**
     * Set only when the subscriber unsubscribes before completion or error; read through
     * isCanceled.
     */
    private AtomicBoolean mRequestCancelRef = new AtomicBoolean(false);

    /**
     * Set by doOnCompleted and by mErrorAction; doOnUnsubscribe checks both so the automatic
     * unsubscribe after a terminal event is not taken as a cancel.
     */
    private AtomicBoolean mCompleteOccurs = new AtomicBoolean(false);
    private AtomicBoolean mErrorOccurs = new AtomicBoolean(false);
    /**
     * Downstream subscriber captured by the lift at the end of upload(); the callbacks call
     * isUnsubscribed on it, so it must be set before any of them runs.
     */
    private Subscriber<? super UploadResult> mSubscriber;

    /**
     * getUploadType is called from this superclass constructor, before subclass fields are
     * assigned, so implementations must not depend on them. The initial fileUrl uses whatever
     * uniqueName gives now; the map step later overwrites it with the server's URL.
     */
    public AbsUploader(FileConfig fileConfig) {
        this.mFileConfig = fileConfig;
        mUploadResult = new UploadResult.Builder(getUploadType()).file(mFileConfig.file)
                .fileSha(mFileConfig.sha1).fileUrl(mFileConfig.uploadUrl()).cover(mFileConfig.coverFile);
    }

    @Override
    public final Observable<UploadResult> upload() {
        Log.d("Wos", "[upload] try upload " + mFileConfig);

        Observable<WosAuthResp> authObs;
        if (mFileConfig.coverFile != null) {
            // This error is returned before the listener operators below are attached, so no
            // onStart or onError reaches the listener for it.
            if (mFileConfig.coverUploader == null) {
                return Observable.error(new Throwable("you must provide coverUploader for upload cover."));
            }
            // concatMap starts auth only after the cover uploader emits; an empty URL ends the
            // chain with an error, and a non-empty one is stored in the result first.
            authObs = mFileConfig.coverUploader.upload(mFileConfig.coverFile).concatMap(coverUrl -> {
                if (TextUtils.isEmpty(coverUrl)) {
                    return Observable.error(new Throwable("upload coverFile failed. coverFile=" + mFileConfig.coverFile));
                }
                mUploadResult.coverUrl(coverUrl);
                return WosApi.auth(mFileConfig.authUrl(), mFileConfig.uniqueName());
            });
        } else {
            authObs = WosApi.auth(mFileConfig.authUrl(), mFileConfig.uniqueName());
        }

        return authObs.concatMap(new Func1<WosAuthResp, Observable<WosUploadEndResp>>() {
            @Override
            public Observable<WosUploadEndResp> call(WosAuthResp wosAuthResp) {
                Log.d("Wos", "[upload] auth config=" + mFileConfig + ", wosAuthResp=" + wosAuthResp);
                // Auth counts as successful only with code 0 and a non-empty token; anything else
                // becomes an error that reaches mErrorAction.
                if (wosAuthResp.code == 0 && !TextUtils.isEmpty(wosAuthResp.auth)) {
                    // Rebuilding with the server's file name changes what uniqueName and uploadUrl
                    // return from here on, including inside uploadFile; the rebuild also computes
                    // the file's SHA-1 again.
                    mFileConfig = new FileConfig.Builder(mFileConfig).serverFileName(wosAuthResp.fileName).build();
                    return uploadFile(wosAuthResp.auth);
                } else {
                    return Observable.error(new Throwable("upload auth faild; wosAuthResp=" + wosAuthResp));
                }
            }
        }).map(new Func1<WosUploadEndResp, UploadResult>() {
            @Override
            public UploadResult call(WosUploadEndResp uploadEndResp) {
                Log.d("Wos", "[upload] final config=" + mFileConfig + ", uploadEndResp=" + uploadEndResp);
                // A null response becomes a result with code -2 rather than an error, so doOnNext
                // treats it as a failure.
                if (uploadEndResp != null) {
                    mUploadResult.code(uploadEndResp.code).message(uploadEndResp.message).fileUrl(uploadEndResp.url);
                } else {
                    mUploadResult.code(-2).message("uploadEndResp is null.");
                }
                return mUploadResult.build();
            }
        }).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                // RxJava also unsubscribes after onCompleted or onError; the flags set on those
                // paths make this a no-op, so only an early unsubscribe counts as a cancel.
                if (mErrorOccurs.get() || mCompleteOccurs.get()) {
                    Log.d("Wos", "[upload] doOnUnsubscribe rxjava auto unsubscribe when complete or error, config=" + mFileConfig);
                    return;
                }
                Log.d("Wos", "[upload] doOnUnsubscribe user cancel config=" + mFileConfig);
                // The flag is set before onCanceled so a subclass hook or an isCanceled poll
                // already sees the cancel.
                mRequestCancelRef.set(true);
                onCanceled();
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        if (mFileConfig.uploadListener != null) {
                            // Code -3 with a cleared error marks the result handed to onCancel.
                            mUploadResult.code(-3).message("user cancel.").error(null);
                            mFileConfig.uploadListener.onCancel(mUploadResult.build());
                        }
                    }
                });
            }
        }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                Log.d("Wos", "[upload] doOnSubscribe config=" + mFileConfig);
                // onStart is posted rather than called, so it runs on the UI handler's thread
                // wherever subscription happens.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        if (mFileConfig.uploadListener != null) {
                            mFileConfig.uploadListener.onStart(mUploadResult.build());
                        }
                    }
                });
            }
        }).doOnNext(new Action1<UploadResult>() {
            @Override
            public void call(final UploadResult uploadEndResp) {
                Log.d("Wos", "[upload] doOnNext isUnsubscribed()=" + mSubscriber.isUnsubscribed() +
                        ", config=" + mFileConfig + ", uploadEndResp=" + uploadEndResp);
                // The record is deleted on success even if the subscriber is already gone, so a
                // finished upload leaves no stale record.
                boolean success = uploadEndResp != null && uploadEndResp.code == 0;
                if (success) {
                    deleteRecord(readRecord());
                }

                // Once unsubscribed, no listener callback is posted for this item.
                if (mSubscriber.isUnsubscribed()) {
                    return;
                }

                if (success) {
                    notifyUi(new Runnable() {
                        @Override
                        public void run() {
                            if (mFileConfig.uploadListener != null) {
                                // A missing cover URL is passed on as an empty string, and code
                                // and message are reset to 0 and "success" before onSuccess.
                                String coverUrl = uploadEndResp.coverUrl == null ? "" : uploadEndResp.coverUrl;
                                mUploadResult.code(0).message("success")
                                        .coverUrl(coverUrl).error(null);
                                mFileConfig.uploadListener.onSuccess(mUploadResult.build());
                            }
                        }
                    });
                } else {
                    Log.d("Wos", "[upload] doOnNext fail config=" + mFileConfig +
                            ", uploadEndResp=" + uploadEndResp);
                    // A non-zero code does not end the stream; it goes through the same action as
                    // a real error, which also sets mErrorOccurs so the later unsubscribe is not
                    // read as a cancel.
                    mErrorAction.call(new Throwable("upload fail in doOnNext, uploadEndResp=" + uploadEndResp));
                }
            }
        }).doOnCompleted(new Action0() {
            @Override
            public void call() {
                Log.d("Wos", "[upload] doOnCompleted isUnsubscribed()=" + mSubscriber.isUnsubscribed()
                        + ", config=" + mFileConfig);
                if (mSubscriber.isUnsubscribed()) {
                    //do nothing
                } else {
                    // Recorded only while subscribed, so doOnUnsubscribe can tell the automatic
                    // unsubscribe after completion from a cancel.
                    mCompleteOccurs.set(true);
                }
            }
        }).doOnError(mErrorAction).lift(new Observable.Operator<UploadResult, UploadResult>() {
            @Override
            public Subscriber<? super UploadResult> call(Subscriber<? super UploadResult> subscriber) {
                // lift runs this at subscribe time, before the upstream chain starts, so every
                // callback above reads the current subscriber; a second subscribe on the same
                // instance overwrites it and shares the flags.
                AbsUploader.this.mSubscriber = subscriber;
                return mSubscriber;
            }
        });
    }

    /**
     * Serves both doOnError and the non-zero-code branch of doOnNext; it does nothing after
     * unsubscribe, so a cancel is not also reported as an error.
     */
    private Action1<Throwable> mErrorAction = new Action1<Throwable>() {
        @Override
        public void call(final Throwable throwable) {
            Log.d("Wos", "[upload] doOnError isUnsubscribed()=" + mSubscriber.isUnsubscribed() +
                    ", config=" + mFileConfig);
            if (mSubscriber.isUnsubscribed()) {
                return;
            }

            mErrorOccurs.set(true);

            notifyUi(new Runnable() {
                @Override
                public void run() {
                    Log.d("Wos", "[upload] doOnError notify listener error");
                    if (mFileConfig.uploadListener != null) {
                        // The error result carries code -2 and the throwable; the message set by
                        // an earlier step is left as it was.
                        mUploadResult.code(-2).error(throwable);
                        mFileConfig.uploadListener.onError(mUploadResult.build(), throwable);
                    }
                }
            });
        }
    };

    protected abstract String getUploadType();

    protected abstract Observable<WosUploadEndResp> uploadFile(String auth);

    /**
     * True only after an unsubscribe that came before completion or error.
     */
    public boolean isCanceled() {
        return mRequestCancelRef.get();
    }

    /**
     * Hook run on cancel, after mRequestCancelRef is set; empty here.
     */
    protected void onCanceled() {
    }

    /**
     * All listener callbacks in this class go through this, so wosConfig and its uiHandler must be
     * non-null or the first callback throws.
     */
    public void notifyUi(Runnable runnable){
        mFileConfig.wosConfig.uiHandler.post(runnable);
    }

    /**
     * read upload record
     */
    protected WosRecordConfig readRecord() {
        // Without a recorder, reading gives null, and writeRecord and deleteRecord return false,
        // so uploads still run without record keeping.
        if (mFileConfig.recorder == null) {
            return null;
        }
        return mFileConfig.recorder.read(mFileConfig);
    }

    protected boolean writeRecord(WosRecordConfig newConfig) {
        if (mFileConfig.recorder == null) {
            return false;
        }
        return mFileConfig.recorder.write(mFileConfig, newConfig);
    }

    /**
     * delete record file
     */
    protected boolean deleteRecord(WosRecordConfig config) {
        if (mFileConfig.recorder == null) {
            return false;
        }

        return mFileConfig.recorder.delete(mFileConfig, config);
    }

    protected OkHttpClient getOkHttpClient() {
        return null;
    }
}
