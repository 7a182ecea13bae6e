/*
 * Turns byte-level progress into whole-percent callbacks, throttled to one per
 * getProgressInterval() milliseconds of elapsedRealtime except for the final report, and passes a
 * percentage on only when it rises.
 */
package com.quaranor.zhaocaimao.ui.publish.wos.upload;

import android.os.SystemClock;
import android.util.Log;

public abstract class SimpleUploadListener extends UploadListenerAdapter {

    public static final long DEFAULT_INTERVAL = 20;
    private long mProgressLastTime = -1;
    protected int mProgress = 0;

    @Override
    public void onStart(UploadResult uploadResult) {
        // Resetting here lets a new upload on the same listener report from 0 again.
        mProgress = 0;
    }

    @Override
    public final void onProgress(UploadResult uploadResult, int bytesWritten, int totalSize) {
        super.onProgress(uploadResult, bytesWritten, totalSize);
        long currentTime = SystemClock.elapsedRealtime();
        // A report within the interval is dropped unless bytesWritten has reached totalSize, so
        // the final one is never throttled away.
        if (mProgressLastTime != -1 && currentTime - mProgressLastTime < getProgressInterval()
                && bytesWritten < totalSize) {
            return;
        }
        mProgressLastTime = currentTime;

        // E.g. 524288 of 1048576 bytes gives 0.5 and progress 50; totalSize 0 with 0 written gives
        // NaN, which casts to 0 and is not forwarded.
        float train = bytesWritten * 1.f / totalSize;
        int progress = (int) (train * 100);
        if (progress < 0) {
            Log.e("Wos", "progress=" + progress + ", transferedBytes=" + bytesWritten + ", totalBytes=" + totalSize);
            return;
        }

        // Equal or lower values are skipped, so the percentages passed on strictly increase.
        if (progress > mProgress) {
            mProgress = progress;
            onProgress(uploadResult, mProgress);
        }
    }

    protected long getProgressInterval() {
        return DEFAULT_INTERVAL;
    }

    public abstract void onProgress(UploadResult uploadResult, int progress);

    public abstract void onVideoCompress(String picPath);
}
