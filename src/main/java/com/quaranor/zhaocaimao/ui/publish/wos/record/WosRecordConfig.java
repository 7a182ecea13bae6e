/*
 * Immutable resume record for a sliced upload, holding status, upload time, offset and slice size:
 * the four values SimpleWosUploadRecorder stores. The constructor takes a Builder. newBuilder
 * copies an existing record so one field can change; record.newBuilder().offset(2097152).build()
 * keeps the other three values.
 */
package com.quaranor.zhaocaimao.ui.publish.wos.record;

/**
 * 存储上传记录
 */
public class WosRecordConfig {

    public final int status;
    public final long uploadTime;
    public final int offset;
    public final int sliceSize;


    public WosRecordConfig(Builder builder) {
        this.status = builder.status;
        this.uploadTime = builder.uploadTime;
        this.offset = builder.offset;
        this.sliceSize = builder.sliceSize;
    }

    @Override
    public String toString() {
        return "WosRecordConfig{" +
                "status=" + status +
                ", uploadTime=" + uploadTime +
                ", offset=" + offset +
                ", sliceSize=" + sliceSize +
                '}';
    }


    public Builder newBuilder() {
        return new Builder(this);
    }


    public static class Builder {
        /**
         * Defaults are status -2, uploadTime -1, offset 0 and slice size 1024 * 1024.
         * SimpleWosUploadRecorder.write refuses a record left with uploadTime -1, so a positive
         * time must be set before saving.
         */
        private int status = -2;
        private long uploadTime = -1;
        private int offset = 0;
        private int sliceSize = 1024 * 1024;


        public Builder() {
        }

        private Builder(WosRecordConfig wosRecordConfig) {
            this.status = wosRecordConfig.status;
            this.uploadTime = wosRecordConfig.uploadTime;
            this.offset = wosRecordConfig.offset;
            this.sliceSize = wosRecordConfig.sliceSize;
        }


        public Builder status(int status) {
            this.status = status;
            return this;
        }

        public Builder uploadTime(long uploadTime) {
            this.uploadTime = uploadTime;
            return this;
        }

        public Builder offset(int offset) {
            this.offset = offset;
            return this;
        }

        public Builder sliceSize(int sliceSize) {
            this.sliceSize = sliceSize;
            return this;
        }

        public WosRecordConfig build() {
            return new WosRecordConfig(this);
        }
    }

}
