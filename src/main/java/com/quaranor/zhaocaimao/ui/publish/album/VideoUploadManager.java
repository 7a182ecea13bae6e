/*
 * Decides whether a picked video can be uploaded as it is, then uploads it to WOS, all in one
 * RxJava chain started by startUpload. rxAssemble checks the network, reads the video's metadata
 * into the source fields and picks an upload path. rxCompress passes that path on, and execUpload
 * builds the WOS settings from the filter bean and uploads the file with the upload listener
 * attached. The map of compressed paths is shared between the chain on the io thread and cleanup
 * on the main and io threads. cancelUpload or destroy stops the chain and deletes the recorded
 * outputs.
 */
package com.quaranor.zhaocaimao.ui.publish.album;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.quaranor.zhaocaimao.ui.publish.data.CommonVideoSelectBean;
import com.quaranor.zhaocaimao.ui.publish.util.FileUtils;
import com.quaranor.zhaocaimao.ui.publish.util.RxUtils;
import com.quaranor.zhaocaimao.ui.publish.wos.WosConfig;
import com.quaranor.zhaocaimao.ui.publish.wos.WosManager;
import com.quaranor.zhaocaimao.ui.publish.wos.upload.FileConfig;
import com.quaranor.zhaocaimao.ui.publish.wos.upload.SimpleUploadListener;
import com.quaranor.zhaocaimao.ui.publish.wos.upload.UploadResult;
import com.quaranor.zhaocaimao.update.utils.NetUtils;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideoUploadManager {

    private static final String KEY_TAG = "VideoUploadManager";
    /**
     * Default target bit rate in bits per second, used when the filter gives no bitRate; a source
     * at or below it counts as already compressed.
     */
    private static final int COMPRESS_EXPORT_BIT_RATE = 6000000;
    /**
     * Threshold in milliseconds, the unit MediaMetadataRetriever reports durations in; clips
     * shorter than 40 000 ms are uploaded from their source path with no bit rate check.
     */
    private static final int FORTY_SECOND = 40 * 1000;

    // 视频源信息
    private int mSourceVideoWidth;
    /**
     * Width and height are stored as they are displayed, because retrieveMetaData swaps the raw
     * values for a rotation of 90 or 270.
     */
    private int mSourceVideoHeight;
    /**
     * Before any successful metadata read these stay 0, and getCompressPath then treats the video
     * as short and uploads the source as it is.
     */
    private int mSourceBitRate;
    private int mSourceDuration;

    // 视频编码信息
    private final ConcurrentHashMap<String, String> mCompressVideoPath = new ConcurrentHashMap<>();
    private int mCompressVideoWidth;
    private int mCompressVideoHeight;
    /**
     * Set by getCompressPath only for videos of 40 s or more; computeResolution compares the
     * source bit rate against it.
     */
    private int mCompressBitRate;

    private Context mContext;
    private SimpleUploadListener mUploadListener;
    private CompressListener mCompressListener;
    private File mCoverFile;
    private CommonVideoSelectBean mFilterBean;
    private final String mSaveVideoPath;

    /**
     * Kept so that startUpload, cancelUpload and destroy can stop a running upload chain or
     * cleanup pass.
     */
    private Subscription mUploadSubscription;
    private Subscription mDeleteSubscription;

    private VideoUploadManager(Builder builder) {
        this.mContext = builder.context;
        this.mFilterBean = builder.filter;
        this.mSaveVideoPath = builder.saveVideoPath;
        this.mUploadListener = builder.uploadListener;
        this.mCompressListener = builder.mCompressListener;
    }

    /**
     * Any earlier chain of this manager is unsubscribed first, so only one upload runs at a time.
     * Work runs on the io scheduler and callbacks arrive on the main thread. Progress and results
     * reach the caller through the listener handed to WosManager, not through onNext, which does
     * nothing here.
     */
    public void startUpload(final String sourcePath) {
        RxUtils.unsubscribeIfNotNull(mUploadSubscription);
        mUploadSubscription = rxAssemble(sourcePath)
                .concatMap(execCompress(sourcePath))
                .concatMap(execUpload())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UploadResult>() {
                    @Override
                    public void onCompleted() {
                        // Only the compressed copy recorded for this source, if any, is deleted on
                        // completion; the source file itself is left alone.
                        deleteFile(sourcePath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure, the offline check included, is reported with an
                        // UploadResult built from an empty string. onCompleted does not run after
                        // an error, so no cleanup happens on this path.
                        mUploadListener.onError(new UploadResult.Builder("").build(), e);
                    }

                    @Override
                    public void onNext(UploadResult uploadResult) {

                    }
                });
    }


    /********************************************compress video**************************************************/
    
    
    private Observable<String> rxAssemble(final String sourceVideoPath) {
        // Emits one value and then completes: the path to upload, or null when the video still
        // needs encoding. The network check comes first, so the file's metadata is not read while
        // offline.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }
                if (!NetUtils.isConnect(mContext)) {
                    subscriber.onError(new Exception("Network is something wrong,please have a retry!"));
                    return;
                }
                // 获取压缩路径
                final String compressPath = assembleCompress(sourceVideoPath);
                if (!TextUtils.isEmpty(compressPath)) {
                    subscriber.onNext(compressPath);
                } else {
                    // Null is emitted instead of an error so that rxCompress gets to decide on
                    // encoding; RxJava 1 allows null items.
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * retrieveMetaData must run first, because getCompressPath reads the source fields that it
     * fills.
     */
    private String assembleCompress(final String sourcePath) {
        retrieveMetaData(sourcePath);

        return getCompressPath(mFilterBean.dpi, sourcePath);
    }

    /**
     * A missing or non-numeric metadata key throws inside the try and is only logged. Fields
     * assigned before the failure get new values, and the ones after it keep their old values. The
     * retriever is released in finally either way.
     */
    private void retrieveMetaData(final String path) {
        MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mMediaMetadataRetriever.setDataSource(path);
            int height = Integer.parseInt(mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int width = Integer.parseInt(mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int ro = Integer.parseInt(mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            mSourceBitRate = Integer.parseInt(mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            mSourceDuration = Integer.parseInt(mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            // Example: a phone clip stored as 1920x1080 with rotation 90 becomes width 1080 and
            // height 1920, so later aspect checks see the shape the viewer sees.
            if (ro == 90 || ro == 270) {
                mSourceVideoWidth = height;
                mSourceVideoHeight = width;
            } else {
                mSourceVideoWidth = width;
                mSourceVideoHeight = height;
            }
        } catch (Exception e) {
            Log.e(KEY_TAG, "upload()", e);
        } finally {
            try {
                mMediaMetadataRetriever.release();
            } catch (Exception e) {
                Log.e(KEY_TAG, "release MediaMetadataRetriever exception", e);
            }
        }
    }

    /**
     * Returns a path to upload unchanged, or null to ask for encoding. The checks run in this
     * order: .mov extension, recorded output, duration, bit rate. Example: a 60 000 ms .mp4 at 8
     * 000 000 bps with no bitRate in the filter passes the duration test, is compared with 6 000
     * 000 and gets null; the same clip at 5 000 000 bps gets the source path.
     */
    private String getCompressPath(String dpi, String sourcePath) {
        // Only the text after the last dot is compared, ignoring case, so clip.MOV gets null
        // whatever its length, while clip.mov.mp4 goes on to the other checks.
        if (sourcePath.contains(".")
                && sourcePath.substring(sourcePath.lastIndexOf(".") + 1).equalsIgnoreCase("mov")) {
            return null;
        } else {
            // With no dpi the target size equals the source size.
            if (TextUtils.isEmpty(dpi)) {
                mCompressVideoHeight = mSourceVideoHeight;
                mCompressVideoWidth = mSourceVideoWidth;
            }
            if (mCompressVideoPath.containsKey(sourcePath) && !TextUtils.isEmpty(mCompressVideoPath.get(sourcePath))) {
                //返回已记录的压缩视频保存路径
                return mCompressVideoPath.get(sourcePath);
            } else if (mSourceDuration < FORTY_SECOND) {
                //视频长度少于40秒, 直接返回原始视频地址
                return sourcePath;
            } else {
                //如果该视频码率不大于 bitRate(默认6000000), 认为已经过压缩, 不处理, 直接返回原始视频地址
                mCompressBitRate = TextUtils.isEmpty(mFilterBean.bitRate)
                        ? COMPRESS_EXPORT_BIT_RATE
                        : Integer.parseInt(mFilterBean.bitRate);
                // Equal bit rates count as already compressed.
                if (mSourceBitRate <= mCompressBitRate) {
                    return sourcePath;
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Lets concatMap pass the original source path to rxCompress along with the path that
     * rxAssemble chose.
     */
    private Func1<String, Observable<String>> execCompress(final String sourcePath) {
        return new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                return rxCompress(sourcePath, s);
            }
        };
    }

    /**
     * With a ready path it calls onCompressStop(null) on the compress listener, which must have
     * been set, and forwards the path unchanged. With no path it logs that encoding starts for
     * sourcePath.
     */
    private Observable<String> rxCompress(final String sourcePath, final String compressPath) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }
                if (!TextUtils.isEmpty(compressPath)) {
                    //已有可直接上传的视频路径, 不用编码处理
                    Log.i(KEY_TAG, "该视频已经经过编码, 编码路径为: " + compressPath);
                    mCompressListener.onCompressStop(null);
                    subscriber.onNext(compressPath);
                    subscriber.onCompleted();
                    return;
                }
                Log.i(KEY_TAG, "编码策略开始, 视频路径为: " + sourcePath);
            }
        });
    }

    /**
     * 根据设定的分辨率, 计算最终输出视频分辨率
     */
    private void computeResolution() {
        //计算编码后的目标大小---长边
        int longSide = 640;
        //计算编码后的目标大小---短边
        int shortSide = 360;
        //原视频宽高均小于输出宽高的互换值时, 互换输出视频宽高
        if (mSourceVideoHeight < mCompressVideoWidth && mSourceVideoWidth < mCompressVideoHeight) {
            // When the source, with its sides swapped, is smaller than the current target on both
            // sides, the output is the source transposed and no preset applies.
            mCompressVideoWidth = mSourceVideoHeight;
            mCompressVideoHeight = mSourceVideoWidth;
            return;
        }

        // An unknown or empty dpi keeps the 360 by 640 default.
        String dpi = mFilterBean.dpi;
        if ("480P".equalsIgnoreCase(dpi)) {
            shortSide = 480;
            longSide = 854;
        } else if ("540P".equalsIgnoreCase(dpi)) {
            shortSide = 540;
            longSide = 960;
        } else if ("720P".equalsIgnoreCase(dpi)) {
            shortSide = 720;
            longSide = 1280;
        } else if ("1080P".equalsIgnoreCase(dpi)) {
            shortSide = 1080;
            longSide = 1920;
        }

        float resultWidth;
        float resultHeight;
        // A source narrower than the preset's short side whose bit rate exceeds the target keeps
        // its own size.
        if (mSourceVideoWidth < shortSide && mSourceBitRate > mCompressBitRate) {
            mCompressVideoHeight = mSourceVideoHeight;
            mCompressVideoWidth = mSourceVideoWidth;
            return;
        }
        // originalRatio is height over width. destRatio is taken before any swap, so it is always
        // the portrait ratio of at least 1, and a landscape source, with a ratio below 1, always
        // takes the short-side branch.
        float originalRatio = mSourceVideoHeight * 1.0f / mSourceVideoWidth;
        float destRatio = longSide * 1.0f / shortSide; //竖版

        // After the swap, shortSide holds the preset's long side, which becomes the output width.
        if (originalRatio < 1) {//原视频为横版
            //横版输出分辨率宽高掉转
            int temp = longSide;
            longSide = shortSide;
            shortSide = temp;
        }

        // Example: a 1920x1080 landscape source at 720P has a ratio of 0.5625. The sides swap to
        // 720 and 1280, the test against about 1.78 fails, and the else branch gives width 1280
        // and height 1280 × 0.5625 = 720. A portrait source taller than the preset gets the long
        // side as its height, and its width is truncated by the int cast.
        if (originalRatio > destRatio) {//原视频高宽比 > 目标的比例, 按照长边计算
            //先计算高, 再计算宽
            resultHeight = longSide;
            resultWidth = longSide / originalRatio;

            mCompressVideoWidth = (int) resultWidth;
            mCompressVideoHeight = (int) resultHeight;
        } else {//原视频按照短边计算
            //先计算宽, 再计算高
            resultWidth = shortSide;
            resultHeight = shortSide * originalRatio;

            mCompressVideoWidth = (int) resultWidth;
            mCompressVideoHeight = (int) resultHeight;
        }
    }

    /********************************************upload video**************************************************/


    private Func1<String, Observable<UploadResult>> execUpload() {
        return new Func1<String, Observable<UploadResult>>() {
            @Override
            public Observable<UploadResult> call(final String sourcePath) {
                // sourcePath is the path emitted by rxCompress. saveVideoCoverFile has an empty
                // body, so the upload carries whatever mCoverFile already holds.
                saveVideoCoverFile(sourcePath);

                return rxUploadVideo(sourcePath);
            }
        };
    }

    // 当前不保存封面文件
    private void saveVideoCoverFile(final String sourcePath) {
    }

    /**
     * Runs on the main thread from onCompleted. If the source has no entry, or its value is empty,
     * nothing happens.
     */
    private void deleteFile(final String sourcePath) {
        if (mCompressVideoPath.containsKey(sourcePath) && !TextUtils.isEmpty(mCompressVideoPath.get(sourcePath))) {
            try {
                File file = new File(mCompressVideoPath.get(sourcePath));
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                Log.e(KEY_TAG, "deleteFile failed", e);
            }
            // The entry is removed even if the delete failed or threw, so a later upload of the
            // same source goes through the duration and bit rate checks again.
            mCompressVideoPath.remove(sourcePath);
        }
    }

    /**
     * The WOS settings come from the filter bean. concatMap holds the upload until WosManager has
     * produced the file's FileConfig; the upload then runs with a copy of that config carrying the
     * settings, the upload listener and the cover file.
     */
    private Observable<UploadResult> rxUploadVideo(final String filePath) {
        final WosConfig wosUpload = new WosConfig.Builder()
                .appId(mFilterBean.appid)
                .bucket(createWosBucket(mFilterBean.bucket))
                .authServer(mFilterBean.signServer)
                .build();
        return WosManager.getFileConfig(new File(filePath)).concatMap(new Func1<FileConfig, Observable<UploadResult>>() {
            @Override
            public Observable<UploadResult> call(FileConfig fileConfig) {
                return WosManager.upload(fileConfig.newBuilder()
                        .wosConfig(wosUpload)
                        .listener(mUploadListener)
                        .coverFile(mCoverFile == null ? null : new File(mCoverFile.getAbsolutePath()))
                        .build());
            }
        });
    }

    /**
     * 创建wosBucket
     *
     * @param serverKey 后台配置信息
     * @return if (TextUtils.isEmpty(serverKey)) {"video"} else {serverKey}
     */
    private String createWosBucket(final String serverKey) {
        return TextUtils.isEmpty(serverKey) ? "video" : serverKey;
    }

    /**
     * Cleanup pass over every recorded output, run on the io thread. Entries with an empty key or
     * path are skipped and stay in the map. The others are deleted and removed through the
     * iterator, which ConcurrentHashMap allows while other threads write to the map.
     */
    private void deleteFile() {
        mDeleteSubscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                Iterator<String> iterator = mCompressVideoPath.keySet().iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    if (TextUtils.isEmpty(next)) {
                        continue;
                    }
                    String path = mCompressVideoPath.get(next);
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    try {
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        Log.e(KEY_TAG, "deleteFile failed", e);
                    }
                    iterator.remove();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /********************************************surroundings**************************************************/

    public void destroy() {
        // Cancels the chain first, then starts a further cleanup pass that stays subscribed after
        // this method returns.
        cancelUpload();
        deleteFile();

        // startUpload must not follow destroy, because the chain calls both listeners without null
        // checks.
        mUploadListener = null;
        mCompressListener = null;

        // The cover file is deleted here, not in cancelUpload.
        if (null != mCoverFile && mCoverFile.exists()) {
            mCoverFile.delete();
        }
    }

    /**
     * Starts a cleanup pass of the recorded outputs, then unsubscribes both the upload chain and
     * that cleanup subscription. Deletions already done are not undone.
     */
    public void cancelUpload() {
        deleteFile();
        RxUtils.unsubscribeIfNotNull(mUploadSubscription);
        RxUtils.unsubscribeIfNotNull(mDeleteSubscription);
    }

    public SimpleUploadListener getUploadListener() {
        return mUploadListener;
    }

    /**
     * The constructor needs only the context, and saveVideoPath comes from FileUtils.getFileDir
     * with the subfolder zhaocaimao/videoupload. setFilter and both listeners must be called
     * before startUpload, because the manager uses them without null checks.
     */
    public static class Builder {
        private Context context;
        private String saveVideoPath;
        private CommonVideoSelectBean filter;
        private SimpleUploadListener uploadListener;
        private CompressListener mCompressListener;

        public Builder(Context context) {
            this.context = context;
            this.saveVideoPath = FileUtils.getFileDir(context, "zhaocaimao/videoupload");
        }

        public Builder setFilter(CommonVideoSelectBean filter) {
            this.filter = filter;
            return this;
        }

        public Builder setUploadListener(SimpleUploadListener listener) {
            this.uploadListener = listener;
            return this;
        }

        public Builder setCompressListener(CompressListener listener) {
            this.mCompressListener = listener;
            return this;
        }

        public VideoUploadManager build() {
            return new VideoUploadManager(this);
        }
    }

    /**
     * 视频编码的监听器
     */
    public interface CompressListener {

        void onCompressStart();

        void onCompressProgress(int progress);

        /**
         * Receives null when the chosen path needs no encoding.
         */
        void onCompressStop(final JSONObject resultObject);
    }

}
