/*
 * Holds immutable settings for WOS uploads: app id, bucket, upload and auth servers, expiry and an
 * optional upload recorder. A Builder supplies them, with defaults taken from WosConstants.
 * newBuilder copies an existing config into a builder, so a variant can change one field and build
 * again. Each instance also creates its own Handler on the main looper, which is not carried
 * through the builder.
 */
package com.quaranor.zhaocaimao.ui.publish.wos;

import android.os.Handler;
import android.os.Looper;

import com.quaranor.zhaocaimao.ui.publish.wos.record.SimpleWosUploadRecorder;
import com.quaranor.zhaocaimao.ui.publish.wos.record.WosUploadRecorder;

import java.io.File;

/**
 * Description: 上传配置项
 */

public class WosConfig {
    public final String appId;
    public final String bucket;
    public final String uploadServer;
    public final String authServer;
    public final int expire;
    /**
     * Null unless a recorder or a folder was passed to the builder.
     */
    public final WosUploadRecorder uploadRecorder;
    public final Handler uiHandler;

    private WosConfig(Builder builder) {
        // Bound to the main looper whatever thread calls build, so callbacks posted through it run
        // on the UI thread.
        this.uiHandler = new Handler(Looper.getMainLooper());
        this.appId = builder.appId;
        this.bucket = builder.bucket;
        this.uploadServer = builder.uploadServer;
        this.authServer = builder.authServer;
        this.expire = builder.expire;
        this.uploadRecorder = builder.uploadRecorder;
    }

    /**
     * Leaves out the recorder and the handler.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("WosConfig={");
        sb.append("\'appid\':").append(appId);
        sb.append('\'').append("bucket\':").append(bucket);
        sb.append('\'').append("uploadServer\':").append(uploadServer);
        sb.append('\'').append("authServer\':").append(authServer);
        sb.append('\'').append("expire\':").append(expire);
        sb.append('}');
        return sb.toString();
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private String appId = WosConstants.APP_ID_ONLINE;
        private String bucket = WosConstants.BUCKET;
        private String uploadServer = WosConstants.URL_UPLOAD_ONLINE;
        private String authServer = WosConstants.URL_AUTH_ONLINE;
        private int expire = WosConstants.EXPIRE;
        private WosUploadRecorder uploadRecorder = null;

        public Builder() {
        }

        /**
         * Used by newBuilder. The recorder reference is carried over as is, so both configs point
         * to the same recorder.
         */
        private Builder(WosConfig wosConfig) {
            this.appId = wosConfig.appId;
            this.bucket = wosConfig.bucket;
            this.uploadServer = wosConfig.uploadServer;
            this.authServer = wosConfig.authServer;
            this.expire = wosConfig.expire;
            this.uploadRecorder = wosConfig.uploadRecorder;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder bucket(String bucket) {
            this.bucket = bucket;
            return this;
        }

        public Builder uploadServer(String server) {
            this.uploadServer = server;
            return this;
        }

        public Builder authServer(String server) {
            this.authServer = server;
            return this;
        }

        public Builder expire(int expire) {
            this.expire = expire;
            return this;
        }

        public Builder uploadRecorder(WosUploadRecorder uploadRecorder) {
            this.uploadRecorder = uploadRecorder;
            return this;
        }

        /**
         * Wraps the folder in a SimpleWosUploadRecorder, replacing any recorder set earlier.
         */
        public Builder uploadRecorder(File uploadFolder) {
            this.uploadRecorder = new SimpleWosUploadRecorder(uploadFolder);
            return this;
        }

        /**
         * Performs no checks. A builder can be reused, and each call creates a separate config
         * with its own handler.
         */
        public WosConfig build() {
            return new WosConfig(this);
        }
    }
}
