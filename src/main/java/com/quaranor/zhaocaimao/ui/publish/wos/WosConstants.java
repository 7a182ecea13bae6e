/*
 * Shared constants for the upload code: server addresses, app ids and bucket, result codes, the
 * log tag, the body media type, upload type names, retry count, timeouts, expiry, and size limits
 * in bytes. WosConfig.Builder takes its defaults from here, and Utils logs under TAG.
 */
package com.quaranor.zhaocaimao.ui.publish.wos;

import okhttp3.MediaType;

public final class WosConstants {
    public static final String URL_UPLOAD_ONLINE = "";
    public static final String URL_UPLOAD_DEV = "";

    public static final String URL_AUTH_ONLINE = "";
    public static final String URL_AUTH_DEV = "";

    public static final String APP_ID_ONLINE = "YOUR_WOS_APP_ID_ONLINE";
    public static final String APP_ID_DEV = "YOUR_WOS_APP_ID_DEV";


    public static final String BUCKET = "";

    /**
     * Zero means success and the negative values are failure kinds; FILE_EXIST is a separate code
     * outside this group.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_UNKNOWN = -1;
    public static final int CODE_FAIL = -2;
    public static final int CODE_CANCEL = -3;

    public static final int FILE_EXIST = -66;

    public static final String TAG = "Wos";
    /**
     * Marks request bodies as raw bytes.
     */
    public static final MediaType MIME = MediaType.parse("application/octet-stream");
    public static final String UTF_8 = "utf-8";

    public static final String TYPE_UPLOAD_SINGLE = "wos.upload.single";
    public static final String TYPE_UPLOAD_SLICE = "wos.upload.slice";

    /**
     * Used where the upload code retries a request.
     */
    public static final int RETRY_TIMES = 2;

    //超时时间
    public static final int CONNECT_TIMEOUT = 30;
    public static final int READ_TIMEOUT = 30;
    public static final int WRITE_TIMEOUT = 30;

    //过期时间
    public static final int EXPIRE = 20 * 60;

    //单文件上传时单个文件的最大限制 单位:字节
    public static final int SINGLE_FILE_MAX_SIZE = 4 * 1024 * 1024;

    //分片大小 单位:字节
    public static final int SLICE_SIZE = 1024 * 1024;
    /**
     * 512 * 1024 = 524,288 bytes; the larger slice sizes step up by whole MiB, with 2048 * 1024 =
     * 2,097,152 bytes.
     */
    public static final int SLICE_SIZE_512 = 512 * 1024;
    public static final int SLICE_SIZE_1MB = 1024 * 1024;
    public static final int SLICE_SIZE_2MB = 2048 * 1024;
    public static final int SLICE_SIZE_3MB = 3072 * 1024;
    public static final int SLICE_SIZE_4MB = 4096 * 1024;
}
