package com.quaranor.zhaocaimao.ui.publish.wos;

import java.io.File;

import rx.Observable;

/**
 * 封面上传者
 */
public interface CoverUploader {
    /**
     * 上传封面
     *
     * @param cover 封面
     */
    Observable<String> upload(File cover);
}
