/*
 * Holds the settings of one upload and the values derived from its file: the extension, the SHA-1
 * and the name used on the server. Instances come only from Builder, and the constructor clamps
 * the file-size limit, replaces an unsupported slice size and picks a recorder. uniqueName,
 * uploadUrl and authUrl combine these values with WosConfig to form the server-side name and the
 * endpoints. serverFileName is the only non-final field, yet AbsUploader sets it by rebuilding the
 * whole config through Builder(FileConfig).
 */
package com.quaranor.zhaocaimao.ui.publish.wos.upload;

import android.text.TextUtils;

import com.quaranor.zhaocaimao.ui.publish.wos.CoverUploader;
import com.quaranor.zhaocaimao.ui.publish.wos.Utils;
import com.quaranor.zhaocaimao.ui.publish.wos.WosConfig;
import com.quaranor.zhaocaimao.ui.publish.wos.record.WosUploadRecorder;

import java.io.File;

public class FileConfig {

    final public WosConfig wosConfig;
    final public File file;

    final public int singleFileMaxSize;  //byte,默认4m

    final public String fileExtension;
    final public UploadListener uploadListener;
    final public File coverFile;
    final public CoverUploader coverUploader;
    final public WosUploadRecorder recorder;

    public String serverFileName;   //服务端返回文件名;

    /**
     * Always 0 from this constructor; no builder option sets it.
     */
    final public long wosFileExpire;
    /**
     * Together with fileExtension it forms the default uniqueName.
     */
    final public String sha1;

    private FileConfig(Builder builder) {
        this.wosFileExpire = 0;
        this.wosConfig = builder.config;
        this.file = builder.file;
        this.serverFileName = builder.serverFileName;

        // Negative values or values above 4194304 bytes (4 MiB) become 4 MiB, so 5000000 turns
        // into 4194304 while 1000000 is kept.
        if (builder.singleFileMaxSize < 0 || builder.singleFileMaxSize > 4194304) {
            this.singleFileMaxSize = 4194304;
        } else {
            this.singleFileMaxSize = builder.singleFileMaxSize;
        }

        //只允许 512kb, 1M, 2M, 3M, 4M, 否则使用 1M
        if (builder.sliceSize != 524288 && builder.sliceSize != 1048576 && builder.sliceSize != 2097152
                && builder.sliceSize != 3145728 && builder.sliceSize != 4194304) {
            // Any value outside the list, such as 1500000, becomes 1048576 (1 MiB).
            this.sliceSize = 1048576;
        } else {
            this.sliceSize = builder.sliceSize;
        }
        // retryTimes is copied with no range check, so zero or negative values pass through.
        this.retryTimes = builder.retryTimes;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;

        // file must be non-null here, since its name is read and its hash computed; "mp4" is
        // passed to Utils.getExtension as the second argument.
        this.fileExtension = Utils.getExtension(file.getName(), "mp4");
        // The copying Builder does not carry sha1 over, so each rebuild computes it again.
        this.sha1 = Utils.sha1(file);
        this.uploadListener = builder.uploadListener;
        this.coverFile = builder.coverFile;
        this.coverUploader = builder.coverUploader;

        //未指定记录器时使用 WosConfig 中的记录器
        if (builder.recorder != null) {
            this.recorder = builder.recorder;
        } else if (builder.config != null) {
            this.recorder = builder.config.uploadRecorder;
        } else {
            // With neither a builder recorder nor a WosConfig, no record is kept and AbsUploader's
            // record methods do nothing.
            this.recorder = null;
        }
    }

    /**
     * Prefers the name returned by auth; otherwise content hash plus extension, e.g. "<sha1>.mp4",
     * so files with identical content get the same name.
     */
    public String uniqueName() {
        if (!TextUtils.isEmpty(serverFileName)) {
            return serverFileName;
        }
        return sha1 + "." + fileExtension;
    }

    public String uploadUrl() {
        // uploadServer is a format string that receives appId, bucket and the unique name in that
        // order; wosConfig must be non-null.
        return String.format(wosConfig.uploadServer, wosConfig.appId, wosConfig.bucket, uniqueName());
    }

    public String authUrl() {
        return wosConfig.authServer;
    }

    @Override
    public String toString() {
        return "FileConfig{" +
                "wosConfig=" + wosConfig +
                ", file=" + file +
                ", sha1='" + sha1 + '\'' +
                ", sliceSize=" + sliceSize +
                ", retryTimes=" + retryTimes +
                ", connectTimeout=" + connectTimeout +
                ", readTimeout=" + readTimeout +
                ", writeTimeout=" + writeTimeout +
                ", singleFileMaxSize=" + singleFileMaxSize +
                ", fileExtension='" + fileExtension + '\'' +
                ", uploadListener=" + uploadListener +
                ", coverFile=" + coverFile +
                ", coverUploader=" + coverUploader +
                '}';
    }

    /**
     * Returns a Builder preloaded with this config's settings, for making a modified copy.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    final public int sliceSize;  //分片大小,byte,默认1M
    final public int retryTimes;
    final public int connectTimeout;
    final public int readTimeout;
    final public int writeTimeout;

    /**
     * Defaults are a 4 MiB file limit, 1 MiB slices, 2 retries and 30 for each timeout; slice size
     * and the upper file-size limit are checked in FileConfig's constructor, not in the setters.
     */
    public static class Builder {
        private WosConfig config;
        private File file;
        private int singleFileMaxSize = 4194304;
        private int sliceSize = 1048576;
        private int retryTimes = 2;
        private int connectTimeout = 30;
        private int readTimeout = 30;
        private int writeTimeout = 30;
        private String serverFileName;

        private UploadListener uploadListener;
        private File coverFile;
        private CoverUploader coverUploader;
        private WosUploadRecorder recorder;


        public Builder() {
        }

        /**
         * Copies the settings and serverFileName but not sha1, fileExtension or wosFileExpire,
         * which the constructor derives again on build.
         */
        public Builder(FileConfig source) {
            this.config = source.wosConfig;
            this.file = source.file;
            this.singleFileMaxSize = source.singleFileMaxSize;
            this.sliceSize = source.sliceSize;
            this.retryTimes = source.retryTimes;
            this.connectTimeout = source.connectTimeout;
            this.readTimeout = source.readTimeout;
            this.writeTimeout = source.writeTimeout;
            this.uploadListener = source.uploadListener;
            this.coverFile = source.coverFile;
            this.coverUploader = source.coverUploader;
            this.recorder = source.recorder;
            this.serverFileName = source.serverFileName;
        }

        public Builder serverFileName(String serverFileName) {
            this.serverFileName = serverFileName;
            return this;
        }

        public Builder wosConfig(WosConfig config) {
            this.config = config;
            return this;
        }

        public Builder file(File file) {
            this.file = file;
            return this;
        }

        /**
         * @param sliceSize 分片大小,可选择 512kb, 1M， 2M， 3M， 4M 的大小，
         *                  目前默认1M 大小
         */
        public Builder sliceSize(int sliceSize) {
            // Stored as given; an unsupported size is replaced by 1 MiB only in build().
            this.sliceSize = sliceSize;
            return this;
        }

        public Builder retryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }

        public Builder connectTimeout(int connectTimeout) {
            // Zero or negative values are ignored and the previous value, 30 by default, stays;
            // readTimeout and writeTimeout behave the same way.
            if (connectTimeout > 0) {
                this.connectTimeout = connectTimeout;
            }
            return this;
        }

        public Builder readTimeout(int readTimeout) {
            if (readTimeout > 0) {
                this.readTimeout = readTimeout;
            }
            return this;
        }

        public Builder writeTimeout(int writeTimeout) {
            if (writeTimeout > 0) {
                this.writeTimeout = writeTimeout;
            }
            return this;
        }


        public Builder singleFileMaxSize(int singleFileMaxSize) {
            // Non-positive values are ignored here, and values above 4 MiB are cut to 4 MiB in
            // build().
            if (singleFileMaxSize > 0) {
                this.singleFileMaxSize = singleFileMaxSize;
            }
            return this;
        }

        public Builder listener(UploadListener uploadListener) {
            this.uploadListener = uploadListener;
            return this;
        }

        /**
         * coverUploader使用定制的上传器
         *
         * @param coverFile 视频封面文件
         */
        public Builder coverFile(File coverFile) {
            this.coverFile = coverFile;
            return this;
        }

        /**
         * @param coverUploader 视频封面上传接口
         */
        public Builder coverUploader(CoverUploader coverUploader) {
            this.coverUploader = coverUploader;
            return this;
        }

        /**
         * 上传记录器,上传成功后删除记录
         */
        public Builder recorder(WosUploadRecorder recorder) {
            this.recorder = recorder;
            return this;
        }

        /**
         * Validation and the SHA-1 computation happen in the constructor, so each build() call
         * performs both.
         */
        public FileConfig build() {
            return new FileConfig(this);
        }
    }
}
