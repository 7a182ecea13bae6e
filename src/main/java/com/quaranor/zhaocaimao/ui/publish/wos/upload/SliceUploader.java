/*
 * Uploads a file to the server in fixed-size slices over OkHttp, wrapped in RxJava observables.
 * uploadFile first reads the saved resume record to choose the slice size and starting offset. A
 * precheck then either ends at once when the server reports every slice present (allhit == 1),
 * sends the parts it lists concurrently, or falls back to the init, offset and end request chain.
 * The sequential offset step sends slices in order with retries per slice, and writes the reached
 * offset into the record after each accepted slice so a later run can resume. mOkHttpCall and
 * mPartCalls hold the live calls so onCanceled can stop them; a user cancel surfaces as a response
 * with code -3.
 */
package com.quaranor.zhaocaimao.ui.publish.wos.upload;

import android.text.TextUtils;
import android.util.Log;

import com.quaranor.zhaocaimao.ui.publish.wos.Utils;
import com.quaranor.zhaocaimao.ui.publish.wos.api.WosSliceUploadInitResp;
import com.quaranor.zhaocaimao.ui.publish.wos.api.WosSliceUploadOffsetResp;
import com.quaranor.zhaocaimao.ui.publish.wos.api.WosUploadEndResp;
import com.quaranor.zhaocaimao.ui.publish.wos.record.WosRecordConfig;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SliceUploader extends AbsUploader {
    private Call mOkHttpCall;     // 负责 okhttp 请求的发起和取消，状态记录
    // Calls started by the concurrent part uploads, so onCanceled can cancel each of them.
    private final List<Call> mPartCalls = new CopyOnWriteArrayList<>();
    /**
     * Slice size and starting offset chosen by getSliceConfig; set at the start of uploadFile and
     * read by every later step, so nothing that slices the file may run before uploadFile.
     */
    private SliceConfig mSliceConfig;
    /**
     * Accumulates the resume record: uploadFile seeds offset and slice size, the init step sets
     * uploadTime, and sliceFile updates the offset after each accepted slice before writing the
     * record out.
     */
    private WosRecordConfig.Builder mRecordConfigBuilder = new WosRecordConfig.Builder();

    // 上传百分比 包含断点续传的百分比
    private ArrayList<UploadPreCheckResult.UploadPart> mAllSliceUploadPart
            = new ArrayList<>();
    /**
     * Progress counter shared by the concurrent part uploads, hence atomic; each part adds its
     * datalen once its reply is parsed, and uploadFailedSlices resets it to 0 when the merged
     * result arrives.
     */
    private final AtomicInteger mUploadedCountSize
            = new AtomicInteger();


    private boolean mIsBreakPointUpload = false;

    /**
     * Maps each slice offset to its hash string; rebuilt from scratch by getPreCheckUploadParts.
     */
    private HashMap<Integer, String> mUploadparts = new HashMap<>();

    public SliceUploader(FileConfig fileConfig) {
        super(fileConfig);
    }

    @Override
    protected Observable<WosUploadEndResp> uploadFile(String auth) {
        // Must run first: both the record builder below and all slicing code read mSliceConfig.
        mSliceConfig = getSliceConfig();

        mRecordConfigBuilder
                .offset(mSliceConfig.originOffset)
                .sliceSize(mSliceConfig.sliceSize);

        return rxUploadWithPreCheck(auth);
    }

    /**
     * 查询秒传结果
     */
    private Observable<WosUploadEndResp> rxUploadWithPreCheck(final String auth) {
        UploadPreCheckResult preCheckUploadResult = null;
        try {
            preCheckUploadResult = getPreCheckUploadResult(auth);
            updateUploadSliceStatus(preCheckUploadResult);
            Log.d("Wos", "[upload] precheck success ," + preCheckUploadResult.toString());

            // allhit == 1 means the server already holds every slice, so the upload ends at once
            // with the precheck's message and url and no file bytes are sent.
            if (preCheckUploadResult.allhit == 1) {
                return Observable.just(new WosUploadEndResp(
                        0,
                        preCheckUploadResult.message,
                        preCheckUploadResult.url)
                );
            }
        } catch (Exception e) {
            Log.e("Wos", "[upload] precheck failed", e);
            // Any exception during the precheck, including in the progress update, is not fatal:
            // the upload falls back to the full init, offset and end sequence.
            return rxUploadWithSliceInit(auth);
        }

        // Without a data object there are no listed parts, so the full slice chain runs.
        if (preCheckUploadResult.uploadparts == null) {
            // Without a data object the precheck leaves uploadparts null, so the full slice chain
            // runs.
            return rxUploadWithSliceInit(auth);
        }
        // Otherwise only the listed parts are sent, concurrently. An empty list gives a merge of
        // no sources, which completes without emitting a response.
        return uploadFailedSlices(auth, preCheckUploadResult);
    }

    /**
     * 分片上传的三个请求
     */
    private Observable<WosUploadEndResp> rxUploadWithSliceInit(final String auth) {
        //初始化分片上传
        return sliceUploadInit(auth)
                //分片初始化，上传偏移量
                .concatMap(new Func1<WosSliceUploadInitResp, Observable<WosSliceUploadOffsetResp>>() {
                    @Override
                    public Observable<WosSliceUploadOffsetResp> call(WosSliceUploadInitResp wosSliceUploadInitResp) {
                        Log.d(
                                "Wos", "[upload] slice.init upload , config=" + mFileConfig
                                        + ", WosSliceUploadInitResp=" + wosSliceUploadInitResp
                        );
                        if (wosSliceUploadInitResp != null) {
                            // Every later request needs the session from init, so a success code
                            // with an empty session is still treated as failure.
                            if (wosSliceUploadInitResp.code == 0
                                    && !TextUtils.isEmpty(wosSliceUploadInitResp.session)){
                                // Stamps the record with the session start time; getSliceConfig
                                // later compares it with wosConfig.expire to decide whether
                                // resuming is still allowed.
                                mRecordConfigBuilder.uploadTime(System.currentTimeMillis());
                                return sliceUploadOffset(
                                        auth,
                                        wosSliceUploadInitResp.session,
                                        mSliceConfig.originOffset
                                );
                            } else if (wosSliceUploadInitResp.code == -66){
                                Log.d(
                                        "Wos", "[upload] slice upload file exists, config=" + mFileConfig
                                                + ", WosSliceUploadInitResp=" + wosSliceUploadInitResp
                                );
                                // -66 from init means the file already exists on the server; it is
                                // passed on as an offset response with code -66 so the next stage
                                // turns it into a success without uploading.
                                return Observable.just(
                                        new WosSliceUploadOffsetResp(
                                                -66,
                                                wosSliceUploadInitResp.message,
                                                wosSliceUploadInitResp.session,
                                                0,
                                                (int)mFileConfig.file.length()
                                        )
                                );
                            }
                        }
                        // A null response or any other code ends the chain with an error.
                        return Observable.error(
                                new Throwable("auth faild; wosSliceUploadInitResp=" + wosSliceUploadInitResp)
                        );
                    }
                })
                .concatMap(new Func1<WosSliceUploadOffsetResp, Observable<WosUploadEndResp>>() {
                    @Override
                    public Observable<WosUploadEndResp> call(WosSliceUploadOffsetResp wosSliceUploadOffsetResp) {
                        Log.d(
                                "Wos", "[upload] slice.offset upload , config=" + mFileConfig
                                        + ", WosSliceUploadOffsetResp=" + wosSliceUploadOffsetResp
                        );
                        if (wosSliceUploadOffsetResp != null) {
                            if (wosSliceUploadOffsetResp.code == 0) {
                                // Code 0 means every slice was accepted, so the session is closed
                                // with the end request.
                                return sliceUploadEnd(auth, wosSliceUploadOffsetResp.session);
                            } else if (wosSliceUploadOffsetResp.code == -66) {
                                Log.d(
                                        "Wos", "[upload] slice upload file exists, config=" + mFileConfig
                                                + ", WosSliceUploadOffsetResp=" + wosSliceUploadOffsetResp
                                );
                                // A file the server already has is reported as success, using the
                                // URL from the file config.
                                return Observable.just(new WosUploadEndResp(
                                                0,
                                                "file already exists.",
                                                mFileConfig.uploadUrl()
                                        )
                                );
                            } else if (wosSliceUploadOffsetResp.code != -3) {
                                // Other failures delete the resume record so a later attempt
                                // starts over; -3 (user cancel) keeps it so the upload can resume
                                // from the last recorded offset.
                                deleteRecord(mRecordConfigBuilder.build());
                            }
                        }
                        return Observable.error(new Throwable(
                                "slice offset faild; offsetResp=" + wosSliceUploadOffsetResp
                        ));
                    }
                });
    }

    /**
     * 断点续传
     */
    private Observable<WosUploadEndResp> uploadAllSlices(final String auth,
                                                         final UploadPreCheckResult uploadPreCheckResult) {
        //分片初始化，上传偏移量
        return sliceUploadOffset(
                auth,
                uploadPreCheckResult.session,
                mSliceConfig.originOffset
        ).concatMap(new Func1<WosSliceUploadOffsetResp, Observable<WosUploadEndResp>>() {
            @Override
            public Observable<WosUploadEndResp> call(WosSliceUploadOffsetResp wosSliceUploadOffsetResp) {
                Log.d(
                        "Wos", "[upload] slice.offset upload , config=" + mFileConfig
                                + ", WosSliceUploadOffsetResp=" + wosSliceUploadOffsetResp
                );
                // Same outcome mapping as the init chain, but with the session taken from the
                // precheck: 0 ends the session, -66 counts as success, -3 keeps the record,
                // anything else deletes it and fails.
                if (wosSliceUploadOffsetResp != null) {
                    if (wosSliceUploadOffsetResp.code == 0) {
                        return sliceUploadEnd(auth, wosSliceUploadOffsetResp.session);
                    } else if (wosSliceUploadOffsetResp.code == -66) {
                        Log.d(
                                "Wos", "[upload] slice upload file exists, config=" + mFileConfig
                                        + ", WosSliceUploadOffsetResp=" + wosSliceUploadOffsetResp
                        );
                        return Observable.just(new WosUploadEndResp(
                                        0,
                                        "file already exists.",
                                        mFileConfig.uploadUrl()
                                )
                        );
                    } else if (wosSliceUploadOffsetResp.code != -3) {
                        deleteRecord(mRecordConfigBuilder.build());
                    }
                }
                return Observable.error(new Throwable(
                        "slice offset faild; offsetResp=" + wosSliceUploadOffsetResp
                ));
            }
        });
    }

    /**
     * 分片逻辑，上传分片
     *
     * @param auth    每次操作授权信息
     * @param session 完成初始化操作时返回的会话id
     * @param offset  当前分片的起始位置
     */
    private WosSliceUploadOffsetResp sliceFile(final String auth,
                                               final String session,
                                               final int offset)
            throws Throwable {
        //random accesss file 是java提供的类似文件的slice流
        try (RandomAccessFile fileSlice = new RandomAccessFile(mFileConfig.file, "r")) {
        // The retry budget is per slice: one first attempt plus retryTimes retries, e.g.
        // retryTimes 2 allows up to 3 requests for each slice.
        int totalRetryTimes = mFileConfig.retryTimes + 1;
        int totalUploadSize = (int) mFileConfig.file.length();
        //获取当前处理的offset
        int curOffset = offset;
        // Already at the end of the file: report success at this offset without sending anything.
        if (curOffset == totalUploadSize) {
            return new WosSliceUploadOffsetResp(0, "sliceFile successed", session, curOffset, -1);
        }

        // 对当前 offset 处理，满最小上传slice单元的倍数
        int remainder;
        // A resumed offset is rounded down to a slice boundary so slices line up with earlier
        // ones; e.g. offset 2500 with sliceSize 1024 gives 2 * 1024 = 2048, so bytes 2048..2499
        // are sent again.
        if (curOffset > 0) {
            remainder = curOffset / mSliceConfig.sliceSize;
            curOffset = remainder * mSliceConfig.sliceSize;
        } else {
            // Zero or a negative offset starts from the beginning.
            curOffset = 0;
        }

        // Keeps the latest server reply, which becomes the result after the loop; it stays null if
        // the loop body never runs.
        WosSliceUploadOffsetResp wosSliceUploadOffsetResp = null;
        //上传循环开始，采用当前选取的slice大小 每次递增进行上传
        for (; curOffset < totalUploadSize; curOffset += mSliceConfig.sliceSize) {
            // Cancellation is checked before each slice and again before each attempt. It returns
            // code -3 with the offset reached instead of throwing, so the caller keeps the record.
            if (isCanceled()) {
                Log.d(
                        "Wos", "[upload] cancel slice.offset upload config=" + mFileConfig
                                + ", session=" + session
                                + ", offset=" + curOffset
                                + ", retryTimes=" + totalRetryTimes
                );
                return new WosSliceUploadOffsetResp(
                        -3,
                        "cancel by user",
                        session,
                        curOffset,
                        -1
                );
            }

            //计算当前应该做多少次重试
            int currentTotalRetryTimes = totalRetryTimes;
            while (currentTotalRetryTimes > 0) {
                --currentTotalRetryTimes;
                if (isCanceled()) {
                    Log.d(
                            "Wos", "[upload] cancel slice.offset upload config=" + mFileConfig
                                    + ", session=" + session
                                    + ", offset=" + curOffset
                                    + ", retryTimes=" + currentTotalRetryTimes
                    );
                    return new WosSliceUploadOffsetResp(
                            -3,
                            "cancel by user",
                            session,
                            curOffset,
                            -1
                    );
                }
                Log.d(
                        "Wos", "[upload] exec slice.offset upload config=" + mFileConfig
                                + ", session=" + session
                                + ", offset=" + curOffset
                                + ", retryTimes=" + currentTotalRetryTimes
                );
                // Holds the exception from the latest attempt; it stays null when the attempt got
                // a reply with a non-zero code.
                Throwable failure = null;
                try {
                    RequestPair requestPair = generateSliceUploadRequest(
                            auth,
                            session,
                            fileSlice,
                            curOffset
                    );
                    // Kept in the field so onCanceled, on another thread, can cancel the blocking
                    // execute below.
                    mOkHttpCall = getOkHttpClient().newCall(requestPair.request);

                    Response response = mOkHttpCall.execute();
                    // The body is read in full here; a body that is not JSON throws and counts as
                    // a failed attempt.
                    String resultJson = response.body().string();
                    wosSliceUploadOffsetResp = new WosSliceUploadOffsetResp(new JSONObject(resultJson));
                    if (wosSliceUploadOffsetResp.code == 0) {
                        //重试成功，记录下当前offset
                        mRecordConfigBuilder.offset(requestPair.finalOffset);
                        writeRecord(mRecordConfigBuilder.build());
                        Log.d(
                                "Wos", "[upload] end slice.offset upload config=" + mFileConfig
                                        + ", session=" + session
                                        + ", offset=" + curOffset
                                        + ", left retryTimes=" + currentTotalRetryTimes
                                        + " success."
                        );
                        // Leaves only the retry loop; the for loop then moves on to the next
                        // slice.
                        break;//跳出当前循环，表明重试结束
                    }
                    Log.d(
                            "Wos", "[upload] fail slice.offset upload config=" + mFileConfig
                                    + ", session=" + session
                                    + ", offset=" + curOffset
                                    + " failed, left retryTimes=" + currentTotalRetryTimes
                    );
                } catch (Throwable tr) {
                    failure = tr;
                    Log.d(
                            "Wos", "[upload] fail slice.offset upload config=" + mFileConfig
                                    + ", session=" + session
                                    + ", offset=" + curOffset
                                    + " failed, left retryTimes=" + currentTotalRetryTimes
                    );
                }

                // Once the last attempt is used up, the last exception is rethrown. If the server
                // only ever answered with a non-zero code, a RuntimeException naming the offset is
                // thrown instead.
                if (currentTotalRetryTimes <= 0) {
                    //重试次数已经超出了最大的总重试次数，则走异常侧流程
                    Log.d(
                            "Wos", "[upload] all fail slice.offset upload config=" + mFileConfig
                                    + ", session=" + session
                                    + ", offset=" + curOffset
                                    + " failed, left retryTimes=0"
                    );
                    throw failure == null ?
                            new RuntimeException("upload slice offset=" + curOffset + " failed.") :
                            failure;
                }
            }
        }

        Log.d(
                "Wos", "[upload] slice.offset all success. config=" + mFileConfig
                        + ", session=" + session
                        + ", offset=" + curOffset
        );
        // Reply for the final slice, with code 0 when all slices went through.
        return wosSliceUploadOffsetResp;
        }
    }

    /**
     * Sends the parts listed by the precheck in parallel through failedSliceUploadOffset, then
     * maps the merged result like the sequential chain: 0 ends the session, -66 is success, -3
     * fails but keeps the record, anything else deletes the record and fails.
     */
    private Observable<WosUploadEndResp> uploadFailedSlices(final String auth,
                                                            final UploadPreCheckResult uploadPreCheckResult) {
        //分片初始化，上传偏移量
        return failedSliceUploadOffset(
                auth,
                uploadPreCheckResult.session, uploadPreCheckResult.uploadparts
        ).concatMap(wosSliceUploadOffsetResp -> {
            // The progress counter is cleared once the merged parts produce a result, before the
            // end request runs.
            mUploadedCountSize.set(0);
            Log.d(
                    "Wos", "[upload] slice.offset upload , config=" + mFileConfig
                            + ", WosSliceUploadOffsetResp=" + wosSliceUploadOffsetResp
            );
            if (wosSliceUploadOffsetResp != null) {
                if (wosSliceUploadOffsetResp.code == 0) {
                    return sliceUploadEnd(auth, wosSliceUploadOffsetResp.session);
                } else if (wosSliceUploadOffsetResp.code == -66) {
                    Log.d(
                            "Wos", "[upload] slice upload file exists, config=" + mFileConfig
                                    + ", WosSliceUploadOffsetResp=" + wosSliceUploadOffsetResp
                    );
                    return Observable.just(new WosUploadEndResp(
                                    0,
                                    "file already exists.",
                                    mFileConfig.uploadUrl()
                            )
                    );
                } else if (wosSliceUploadOffsetResp.code != -3) {
                    deleteRecord(mRecordConfigBuilder.build());
                }
            }
            return Observable.error(new Throwable(
                    "slice offset faild; offsetResp=" + wosSliceUploadOffsetResp
            ));
        });
    }

    /**
     * 是否有断点续传记录
     */
    private boolean isBreakPointUpload(UploadPreCheckResult uploadPreCheckResult) {
        if (uploadPreCheckResult.uploadparts == null ||
                uploadPreCheckResult.uploadparts.isEmpty()){
            return false;
        }

        int originFileSize = (int) mFileConfig.file.length();
        // Expected slice count is the ceiling of size / sliceSize; e.g. 2500 bytes at 1024 per
        // slice gives 2 full slices plus 1 partial, so 3.
        int originSliceAddSize = originFileSize % mSliceConfig.sliceSize == 0 ?
                originFileSize / mSliceConfig.sliceSize : originFileSize / mSliceConfig.sliceSize + 1;
        // Returns true only when the precheck lists a different number of parts than the whole
        // file would have.
        if (uploadPreCheckResult.uploadparts != null &&
                uploadPreCheckResult.uploadparts.size() != originSliceAddSize){
            return true;
        }

        return false;
    }

    /**
     * 对于中断的情况需要更新进度
     */
    private void updateUploadSliceStatus(UploadPreCheckResult uploadPreCheckResult) {
        if(uploadPreCheckResult.uploadparts == null ||
                uploadPreCheckResult.uploadparts.isEmpty()){
            return;
        }

        // Sums the sizes of local slices (mAllSliceUploadPart) that appear in the precheck list
        // with the same offset and length; the break makes each local slice count at most once.
        int haveUploadedSize = 0;
        for (UploadPreCheckResult.UploadPart slice1 : mAllSliceUploadPart){
            for (UploadPreCheckResult.UploadPart slice2 : uploadPreCheckResult.uploadparts){
                if (slice1.offset == slice2.offset &&
                        slice1.datalen == slice2.datalen){
                    haveUploadedSize = haveUploadedSize + slice2.datalen;
                    break;
                }
            }
        }

        // The counter becomes the file length minus the matched size. For example, a 2500-byte
        // file with matched parts of 1024 and 452 bytes gives 1024. With no local slices recorded
        // it becomes the full file length.
        mUploadedCountSize.set((int)mFileConfig.file.length() - haveUploadedSize);
    }

    @Override
    protected void onCanceled() {
        super.onCanceled();

        // Cancelling makes the blocking execute() on the uploading thread throw, so the thread
        // does not wait for the server.
        if (mOkHttpCall != null && !mOkHttpCall.isCanceled()) {
            mOkHttpCall.cancel();
        }
        // Every concurrent part call is cancelled too; mPartCalls is a copy-on-write list, so
        // upload threads may add to it during this loop.
        for (Call call : mPartCalls) {
            call.cancel();
        }

        mOkHttpCall = null;
    }

    @Override
    protected String getUploadType() {
        return "wos.upload.slice";
    }

    public Observable<WosSliceUploadInitResp> sliceUploadInit(final String auth) {
        return null;
    }

    public Observable<WosSliceUploadOffsetResp> sliceUploadOffset(final String auth,
                                                                  final String session,
                                                                  final int originOffset) {
        // Runs sliceFile on whatever thread subscribes and emits its single result; any exception,
        // including the final retry failure, goes to onError.
        return Observable.create(new Observable.OnSubscribe<WosSliceUploadOffsetResp>() {
            @Override
            public void call(Subscriber<? super WosSliceUploadOffsetResp> subscriber) {
                try {
                    Log.d(
                            "Wos", "[upload] try slice.offset upload config=" + mFileConfig
                                    + ", session=" + session
                                    + ", originOffset=" + originOffset
                    );

                    subscriber.onNext(
                            sliceFile(
                                    auth,
                                    session,
                                    originOffset
                            )
                    );
                    Log.d(
                            "Wos", "[upload] end slice.offset upload config=" + mFileConfig
                                    + ", session=" + session
                                    + ", originOffset=" + originOffset
                    );
                    subscriber.onCompleted();
                } catch (Throwable tr) {
                    subscriber.onError(tr);
                    Log.d(
                            "Wos", "[upload] end slice.offset upload config=" + mFileConfig
                                    + ", session=" + session
                                    + ", originOffset=" + originOffset
                    );

                }
            }
        });
    }

    public Observable<WosUploadEndResp> sliceUploadEnd(final String auth,
                                                       final String session) {
        return null;
    }

    private UploadPreCheckResult getPreCheckUploadResult(String auth) throws Exception {
        return null;
    }

    private RequestPair generateSliceUploadRequest(final String auth,
                                                   final String session,
                                                   final RandomAccessFile fileSlice,
                                                   final int curOffset)
            throws IOException, JSONException {
        return null;
    }

    /**
     * 读取上传记录，确定分片大小和起始偏移量
     */
    private SliceConfig getSliceConfig() {
        // Defaults: start at 0 with the configured slice size.
        int originOffset = 0, sliceSize = mFileConfig.sliceSize;
        WosRecordConfig wosRecordConfig = readRecord();
        if (wosRecordConfig != null) {
            // A record is used only when its uploadTime is in the past and younger than
            // wosConfig.expire seconds; e.g. with expire 3600, a record written 10 minutes ago
            // (600000 ms < 3600000 ms) is resumed.
            long timeDelta = System.currentTimeMillis() - wosRecordConfig.uploadTime;
            //有效值做断点续传
            if (timeDelta > 0 && timeDelta < mFileConfig.wosConfig.expire * 1000) {
                // An offset below one slice size restarts from 0.
                originOffset = wosRecordConfig.offset >= wosRecordConfig.sliceSize ?
                        wosRecordConfig.offset :
                        0;
                if (mFileConfig.sliceSize != wosRecordConfig.sliceSize) {
                    // The recorded slice size replaces the configured one, so resumed slices keep
                    // the same boundaries as the recorded offset.
                    sliceSize = wosRecordConfig.sliceSize;
                    Log.d("Wos", "[upload] slice.uploadFile preSliceSize="
                            + wosRecordConfig.sliceSize
                            + " not equeals fileConfig.sliceSize"
                            + mFileConfig.sliceSize
                            + ", we will use preSliceSize="
                            + wosRecordConfig.sliceSize
                    );
                }
            } else {
                // Expired or future-dated records are deleted, and the upload starts from 0.
                deleteRecord(wosRecordConfig);
            }
        }

        return new SliceConfig(sliceSize, originOffset);
    }


    public Observable<WosSliceUploadOffsetResp> failedSliceUploadOffset(final String auth,
                                                                        final String session,
                                                                        final ArrayList<UploadPreCheckResult.UploadPart> uploadparts) {
        return sliceFailedFile(
                auth,
                session,
                uploadparts
        );

    }

    private Observable<WosSliceUploadOffsetResp> sliceFailedFile(
                                               final String auth,
                                               final String session,
                                               final ArrayList<UploadPreCheckResult.UploadPart> uploadparts
    ) {
        // Same retry budget as sliceFile: retryTimes + 1 attempts per part.
        int totalRetryTimes = mFileConfig.retryTimes + 1;

        final int count = uploadparts.size();

        final List<Observable<WosSliceUploadOffsetResp>> observables = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int currentOffset = uploadparts.get(i).offset;
            int dataLen = uploadparts.get(i).datalen;

            // Each part becomes its own observable switched to the io scheduler, so the merge
            // below runs the parts concurrently.
            final Observable<WosSliceUploadOffsetResp> observable = Observable.just(currentOffset)
                    .observeOn(Schedulers.io())
                    .map(offset -> {
                        int currentTotalRetryTimes = totalRetryTimes;
                        while (currentTotalRetryTimes > 0) {
                            --currentTotalRetryTimes;
                            WosSliceUploadOffsetResp wosSliceUploadOffsetResp;
                            // Each attempt opens its own RandomAccessFile, so concurrent parts
                            // never share a file position.
                            try (RandomAccessFile fileSlice = new RandomAccessFile(mFileConfig.file, "r")) {
                                //random accesss file 是java提供的类似文件的slice流
                                RequestPair requestPair = generateSliceUploadRequest(
                                        auth,
                                        session,
                                        fileSlice,
                                        offset
                                );
                                Call call = getOkHttpClient().newCall(requestPair.request);
                                // The call is stored in both places before it runs so onCanceled
                                // can reach it.
                                mOkHttpCall = call;
                                mPartCalls.add(call);
                                // Cancellation is checked after the call is created but before it
                                // runs, and yields a -3 response instead of an error.
                                if (isCanceled()) {
                                    return new WosSliceUploadOffsetResp(
                                            -3,
                                            "cancel by user",
                                            session, offset, -1
                                    );
                                }

                                Response response = call.execute();
                                String resultJson = response.body().string();
                                wosSliceUploadOffsetResp = new WosSliceUploadOffsetResp(new JSONObject(resultJson));
                                //处理进度
                                mUploadedCountSize.getAndAdd(dataLen);
                            } catch (Throwable e) {
                                // Only a reply with a non-zero code leads to another attempt; an
                                // exception in any attempt fails this part at once.
                                throw new RuntimeException("上传文件失败");
                            }
                            if (wosSliceUploadOffsetResp.code == 0) {
                                return wosSliceUploadOffsetResp;
                            }
                        }
                        // Every attempt for this part was answered with a non-zero code.
                        throw new RuntimeException("上传文件失败");
                    });
            observables.add(observable);
        }

        final AtomicInteger success = new AtomicInteger();
        final AtomicBoolean userCanceled = new AtomicBoolean(false);

        // Lets through only the success that completes the count, so the merged stream emits a
        // single code-0 response when all parts succeed; e.g. with 3 parts only the third success
        // passes. An error in any part ends the merged stream with that error.
        return Observable.merge(observables).filter(wosSliceUploadOffsetResp -> {
            if (wosSliceUploadOffsetResp.code == 0) {
                return success.incrementAndGet() == observables.size();
            }else if(-3 == wosSliceUploadOffsetResp.code){
                if(userCanceled.get()) {
                    return false;
                } else {
                    userCanceled.set(true);
                    return true;
                }
            } else {
                return false;
            }
        });
    }

    /**
     * Returns the headers unchanged when Accept-Encoding is absent or empty; otherwise it copies
     * them into a builder and removes every Accept-Encoding entry.
     */
    private Headers disableAcceptEncodeHeader(Headers headers) {
        final String acceptEncode = "Accept-Encoding";
        if (TextUtils.isEmpty(headers.get(acceptEncode))) {
            // already disable
            return headers;
        }

        final Headers.Builder builder = new Headers.Builder();
        builder.addAll(headers);
        builder.removeAll(acceptEncode);

        return builder.build();
    }

    /**
     * A built slice request together with the offset that sliceFile saves into the record once
     * that request succeeds.
     */
    private static class RequestPair {
        public final Request request;
        public final int finalOffset;

        public RequestPair(Request request, int finalOffset) {
            this.request = request;
            this.finalOffset = finalOffset;
        }
    }

    /**
     * Immutable pair of slice size and resume offset produced by getSliceConfig.
     */
    private static class SliceConfig {
        public final int sliceSize;
        public final int originOffset;

        public SliceConfig(int sliceSize, int originOffset) {
            this.sliceSize = sliceSize;
            this.originOffset = originOffset;
        }
    }


    /**
     * 先清空 再添加
     */
    private String getPreCheckUploadParts() {
        Log.d("Wos","currentThread:" + Thread.currentThread().getName());

        // Both collections are cleared first, so repeated calls do not pile up parts.
        mAllSliceUploadPart.clear();
        mUploadparts.clear();
        final JSONArray array = new JSONArray();
        int totalUploadSize = (int) mFileConfig.file.length();
        // Hashes are computed with the same slice size as the loop below, so hash i belongs to the
        // slice at offset i * sliceSize.
        ArrayList<String> shas = Utils.fileSlicesSha1(mSliceConfig.sliceSize, mFileConfig.file);

        for (int currentOffset = 0, i = 0;
             currentOffset < totalUploadSize;
             currentOffset += mSliceConfig.sliceSize, i++) {
            try {
                //process data
                JSONObject object = new JSONObject();
                object.put("offset", currentOffset);
                int remainder = totalUploadSize - currentOffset;//剩余未读的可用字节数
                // The last slice takes the remaining bytes; e.g. 2500 bytes at 1024 gives datalen
                // 1024, 1024, 452.
                if (remainder < mSliceConfig.sliceSize) {
                    object.put("datalen", remainder);
                } else {
                    object.put("datalen", mSliceConfig.sliceSize);
                }
                // The hash is added only when one exists for this index.
                if (i < shas.size()) {
                    object.put("datasha", shas.get(i));
                }
                array.put(object);
                mAllSliceUploadPart.add(convertJson2UploadPart(object));
                mUploadparts.put(currentOffset,shas.get(i));
            } catch (Exception e) {
                // A failure on one slice is logged and the loop moves on.
                Log.e("Wos", "[upload] assemble precheck request data failed", e);
            }
        }
        // JSON array text of offset, datalen and datasha entries, one per slice.
        return array.toString();
    }

    /**
     * Reads the part back from the JSON object; a missing datasha becomes an empty string, as
     * optString returns for absent keys.
     */
    private UploadPreCheckResult.UploadPart convertJson2UploadPart(JSONObject object){
        UploadPreCheckResult.UploadPart part = new UploadPreCheckResult.UploadPart();
        part.offset = object.optInt("offset");
        part.datalen = object.optInt("datalen");
        part.datasha = object.optString("datasha");
        return part;
    }
}
