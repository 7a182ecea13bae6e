/*
 * Implements AbsUploader's uploadFile for a file sent whole. Files over singleFileMaxSize and
 * failed pre-checks come back as WosUploadEndResp items with code -2, which AbsUploader reports as
 * errors; a pre-check with allhit 1 returns code 0 with its URL and skips the transfer. Cancelling
 * stops the stored OkHttp call.
 */
package com.quaranor.zhaocaimao.ui.publish.wos.upload;

import android.text.TextUtils;
import android.util.Log;

import com.quaranor.zhaocaimao.ui.publish.wos.api.WosUploadEndResp;

import okhttp3.Call;
import okhttp3.Headers;

import rx.Observable;

public class SingleUploader extends AbsUploader {

    private Call mOkHttpCall;

    @Override
    protected String getUploadType() {
        // Read by AbsUploader's constructor before subclass fields are set; a constant has no such
        // dependency.
        return "wos.upload.single";
    }

    public SingleUploader(FileConfig fileConfig) {
        super(fileConfig);
    }

    @Override
    public Observable<WosUploadEndResp> uploadFile(String authStr) {
        // The limit is FileConfig's singleFileMaxSize, 4 MiB by default; exceeding it yields a
        // failure item rather than an Observable error.
        if (mFileConfig.file.length() > mFileConfig.singleFileMaxSize) {
            return Observable.just(new WosUploadEndResp(-2,
                    "single file size larger than 4MB."));
        }

        try {
            UploadPreCheckResult preCheckResult = getPreCheckUploadResult(authStr);
            Log.d("Wos", "[upload] preCheck success ," + preCheckResult.toString());
            // When allhit is 1, the pre-check's message and URL become a successful result and
            // realUploadFile is not called.
            if (preCheckResult.allhit == 1) {
                return Observable.just(new WosUploadEndResp(0,
                        preCheckResult.message, preCheckResult.url));

            }
        } catch (final Exception e) {
            // Any exception thrown during the pre-check becomes a code -2 item instead of an error
            // signal.
            return Observable.just(new WosUploadEndResp(-2,
                    "single file pre-check failed: " + e));
        }
        return realUploadFile(authStr);
    }

    /**
     * Returns the given headers unchanged when Accept-Encoding is absent or empty; otherwise a
     * copy with every Accept-Encoding entry removed.
     */
    private Headers disableAcceptEncodeHeader(Headers headers) {
        String encoding = headers.get("Accept-Encoding");
        if (TextUtils.isEmpty(encoding)) {
            return headers;
        }
        Headers.Builder builder = new Headers.Builder();
        builder.addAll(headers);
        builder.removeAll("Accept-Encoding");
        return builder.build();
    }

    @Override
    protected void onCanceled() {
        super.onCanceled();
        // Runs from AbsUploader's cancel path; the null check covers a cancel before any call was
        // made, and clearing the field means a later cancel finds nothing to stop.
        if (mOkHttpCall != null && !mOkHttpCall.isCanceled()) {
            mOkHttpCall.cancel();
        }
        mOkHttpCall = null;
    }

    /**
     * 预上传接口
     */
    private UploadPreCheckResult getPreCheckUploadResult(final String authorization) throws Exception {
        return null;
    }

    private WosUploadEndResp execUploadFile(final String authStr) throws Throwable {
        return null;
    }

    private Observable<WosUploadEndResp> realUploadFile(final String token) {
        return null;
    }

}
