/*
 * Storage contract for resume records keyed by FileConfig: read, write or delete the saved record;
 * SimpleWosUploadRecorder reports failure as null or false.
 */
package com.quaranor.zhaocaimao.ui.publish.wos.record;

import com.quaranor.zhaocaimao.ui.publish.wos.upload.FileConfig;

/**
 * wos上传记录，给断点续传用
 */
public interface WosUploadRecorder {

    WosRecordConfig read(FileConfig fileConfig);

    boolean write(FileConfig fileConfig, WosRecordConfig wosRecordConfig);

    boolean delete(FileConfig fileConfig, WosRecordConfig wosRecordConfig);
}
