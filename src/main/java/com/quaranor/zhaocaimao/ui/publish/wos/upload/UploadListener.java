/*
 * Callback contract for an upload's lifecycle: start, progress with uploaded and total counts,
 * then success, error or cancel.
 */
package com.quaranor.zhaocaimao.ui.publish.wos.upload;

public interface UploadListener {
    void onStart(UploadResult uploadResult);

    void onProgress(UploadResult uploadResult, int uploadedCount, int totalCount);

    void onSuccess(UploadResult uploadResult);

    void onError(UploadResult uploadResult, Throwable throwable);

    void onCancel(UploadResult uploadResult);
}
