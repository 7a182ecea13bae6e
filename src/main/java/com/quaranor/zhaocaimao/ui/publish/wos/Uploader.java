package com.quaranor.zhaocaimao.ui.publish.wos;

import com.quaranor.zhaocaimao.ui.publish.wos.upload.UploadResult;

import rx.Observable;

/**
 * 上传者
 */
public interface Uploader {
    /**
     * 上传
     */
    Observable<UploadResult> upload();
}
