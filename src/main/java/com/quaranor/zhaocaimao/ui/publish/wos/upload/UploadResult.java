/*
 * Holds the outcome of one upload in final fields that are filled only from a Builder. To get a
 * changed result, call newBuilder(), which copies every field of this result into a Builder, then
 * call the setters you need and build(). The upload type is fixed when a Builder is created and
 * has no setter, so results derived through newBuilder keep the original type. The code is -1
 * unless code() was called.
 */
package com.quaranor.zhaocaimao.ui.publish.wos.upload;

import java.io.File;

/**
 * 上传结果，是一个不可变类，如果要修改，需要构造器处理
 */
public class UploadResult {

    /**
     * Prints every field, quoting the strings; the throwable and the files appear through their
     * own toString, and null values appear as null.
     */
    @Override
    public String toString() {
        return "UploadResult{" +
                "code=" + code +
                "', message='" + message + '\'' +
                ", wosToken='" + wosToken + '\'' +
                ", uploadType='" + uploadType + '\'' +
                ", throwable=" + throwable +
                ", file=" + file +
                ", fileSha='" + fileSha + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", coverFile=" + coverFile +
                ", coverUrl='" + coverUrl + '\'' +
                ", uploadTaskId='" + uploadTaskId + '\'' +
                '}';
    }

    /**
     * 结果码
     */
    public final int code;
    /**
     * 描述信息
     */
    public final String message;
    /**
     * wos 的 token
     */
    public final String wosToken;
    /**
     * 上传的资源的类型
     */
    public final String uploadType;
    /**
     * 上传失败的异常
     */
    public final Throwable throwable;
    /**
     * 待上传的文件
     */
    public final File file;
    /**
     * 待上传的文件所在的 sha
     */
    public final String fileSha;
    /**
     * 待上传的文件成功后的服务器 url
     */
    public final String fileUrl;
    /**
     * 如果是待上传的视频，这个就是视频对应的封面
     */
    public final File coverFile;
    /**
     * 如果是待上传的视频，这个就是视频对应的封面上传完成后，，，服务器的 cover
     */
    public final String coverUrl;
    /**
     * 上一次的任务的标识
     */
    public final String uploadTaskId;

    /**
     * Copies each builder field one to one, so setter calls made on the same builder after build()
     * do not change this result.
     */
    private UploadResult(Builder builder) {
        code = builder.code;
        message = builder.message;
        uploadType = builder.uploadType;
        throwable = builder.throwable;
        file = builder.file;
        fileSha = builder.fileSha;
        fileUrl = builder.fileUrl;
        coverFile = builder.coverFile;
        coverUrl = builder.coverUrl;
        wosToken = builder.wosToken;
        uploadTaskId = builder.uploadTaskId;
    }

    /**
     * Returns a Builder prefilled with all of this result's values, so the caller only changes
     * what it sets. For example, result.newBuilder().code(0).fileUrl(url).build() keeps file,
     * fileSha, wosToken and uploadTaskId.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * 这里不做很严格的参数校验，因为本身类中的参数已经足够完备了
     */
    public static class Builder {

        /**
         * Final and set only by the two constructors, so no setter can change it.
         */
        private final String uploadType;

        /**
         * Stays -1 as the code of any result built without calling code().
         */
        private int code = -1;

        private String message;

        private String wosToken;

        private Throwable throwable;

        private File file;

        private String fileSha;

        private String fileUrl;

        private File coverFile;

        private String coverUrl;

        private String uploadTaskId;

        /**
         * Used only by newBuilder; it copies every field, including wosToken and uploadTaskId.
         */
        private Builder(UploadResult result) {
            this.uploadType = result.uploadType;
            this.code = result.code;
            this.message = result.message;
            this.throwable = result.throwable;
            this.file = result.file;
            this.fileSha = result.fileSha;
            this.fileUrl = result.fileUrl;
            this.coverFile = result.coverFile;
            this.coverUrl = result.coverUrl;
            this.wosToken = result.wosToken;
            this.uploadTaskId = result.uploadTaskId;
        }

        /**
         * Public entry point; every other field starts null and code starts at -1.
         */
        public Builder(String uploadType) {
            this.uploadType = uploadType;
        }


        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder wosToken(String wosToken) {
            this.wosToken = wosToken;
            return this;
        }

        /**
         * Stores the failure cause in the throwable field, although the method name differs from
         * the field name.
         */
        public Builder error(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }

        public Builder file(File file) {
            this.file = file;
            return this;
        }

        public Builder fileSha(String fileSha) {
            this.fileSha = fileSha;
            return this;
        }

        public Builder fileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
            return this;
        }

        public Builder cover(File coverFile) {
            this.coverFile = coverFile;
            return this;
        }

        public Builder coverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }

        public Builder uploadTaskId(String uploadTaskId) {
            this.uploadTaskId = uploadTaskId;
            return this;
        }

        /**
         * Each call creates a new UploadResult from the current values, so one builder can produce
         * several results.
         */
        public UploadResult build() {
            return new UploadResult(this);
        }

    }

}
