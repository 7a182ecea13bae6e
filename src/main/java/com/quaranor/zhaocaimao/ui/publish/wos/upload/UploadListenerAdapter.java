/*
 * Implements every UploadListener callback as an empty method, so a caller can subclass it and
 * override only the events it needs.
 */
package com.quaranor.zhaocaimao.ui.publish.wos.upload;

public class UploadListenerAdapter implements UploadListener {
    @Override
    public void onStart(UploadResult uploadResult) {

    }

    @Override
    public void onProgress(UploadResult uploadResult, int uploadedCount, int totalCount) {

    }

    @Override
    public void onSuccess(UploadResult uploadResult) {

    }

    @Override
    public void onError(UploadResult uploadResult, Throwable throwable) {

    }

    @Override
    public void onCancel(UploadResult uploadResult) {

    }
}
