/*
 * Static entry point that turns a local file into an RxJava upload or delete stream. One WosConfig
 * is kept in an AtomicReference shared by every call. init sets it once; upload(FileConfig) and
 * delete(File) install a default WosConfig when none is set, after which init throws. upload(File,
 * ...) and delete(File) build the FileConfig inside Observable.create, so nothing runs until
 * subscription. They then concatMap into upload(FileConfig), which picks the uploader by file
 * size, or into delete(FileConfig), which gets an auth signature before the delete request.
 */
package com.quaranor.zhaocaimao.ui.publish.wos;

import android.text.TextUtils;
import android.util.Log;

import com.quaranor.zhaocaimao.ui.publish.wos.api.WosApi;
import com.quaranor.zhaocaimao.ui.publish.wos.api.WosAuthResp;
import com.quaranor.zhaocaimao.ui.publish.wos.api.WosDeleteResp;
import com.quaranor.zhaocaimao.ui.publish.wos.upload.FileConfig;
import com.quaranor.zhaocaimao.ui.publish.wos.upload.SingleUploader;
import com.quaranor.zhaocaimao.ui.publish.wos.upload.SliceUploader;
import com.quaranor.zhaocaimao.ui.publish.wos.upload.UploadListener;
import com.quaranor.zhaocaimao.ui.publish.wos.upload.UploadResult;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * 使用入口
 * <p>
 * 该类的唯一作用，就是入口，负责接收配置，传递给上传类，不负责任何运算，不持有任何数据
 */
public class WosManager {

    /**
     * Holds the process-wide WosConfig; null means neither init nor a default has set it yet.
     */
    private static AtomicReference<WosConfig> sWosConfigRef = new AtomicReference<>(null);
    private static final Object sLock = new Object();

    /**
     * 只允许初始化一次，重复调用会抛出异常
     */
    public static void init(WosConfig wosConfig) {
        synchronized (sLock) {
            // compareAndSet succeeds only while the reference is still null, so a second init, or
            // an init after upload(FileConfig) or delete(File) installed the default, throws
            // RuntimeException.
            if (!sWosConfigRef.compareAndSet(null, wosConfig)) {
                Log.e("Wos", "WosManager can only init once.");
                throw new RuntimeException("WosManager can only init once.");
            }
            Log.d("Wos", "WosManager init success.");
        }
    }

    public static WosConfig getWosConfig() {
        return sWosConfigRef.get();
    }

    /**
     * rxRequest 请求入口
     *
     * @param file          必须为本地文件，不能为url
     * @param coverFile     带有logo、封面设置的图片文件
     * @param coverUploader 带有logo、封面的上传器
     * @param listener
     * @return
     */
    public static Observable<UploadResult> upload(final File file, final File coverFile, final CoverUploader coverUploader, final UploadListener listener) {
        return Observable.create(new Observable.OnSubscribe<FileConfig>() {
            @Override
            public void call(Subscriber<? super FileConfig> subscriber) {
                // Built at subscription time, so it uses whatever WosConfig is set when the stream
                // is subscribed, not when upload is called.
                FileConfig fileConfig = new FileConfig.Builder()
                        .wosConfig(sWosConfigRef.get())
                        .file(file)
                        .listener(listener)
                        .coverFile(coverFile)
                        .coverUploader(coverUploader)
                        .build();
                Log.d("Wos", "[upload] generate fileConfig=" + fileConfig);
                // Exactly one FileConfig is emitted before completion, so concatMap below starts
                // exactly one upload.
                subscriber.onNext(fileConfig);
                subscriber.onCompleted();
            }
        }).concatMap(new Func1<FileConfig, Observable<UploadResult>>() {
            @Override
            public Observable<UploadResult> call(FileConfig fileConfig) {
                return upload(fileConfig);
            }
        });
    }


    /**
     * 取得上传文件的配置信息
     *
     * @param file
     * @return
     */
    public static Observable<FileConfig> getFileConfig(final File file) {

        return Observable.create(new Observable.OnSubscribe<FileConfig>() {
            @Override
            public void call(Subscriber<? super FileConfig> subscriber) {
                // Unlike upload(File, ...), no listener, cover file or cover uploader is set on
                // this config.
                FileConfig fileConfig = new FileConfig.Builder()
                        .wosConfig(sWosConfigRef.get())
                        .file(file)
                        .build();
                Log.d("Wos", "[upload] getFileConfig=" + fileConfig);
                subscriber.onNext(fileConfig);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<UploadResult> upload(FileConfig fileConfig) {

        // compareAndSet keeps a config that another thread set between the get and here; once the
        // default is in, a later init throws.
        if (sWosConfigRef.get() == null) {
            Log.e("Wos", "sWosConfigRef is null, we will use default.");
            sWosConfigRef.compareAndSet(null, new WosConfig.Builder().build());
        }

        // Compared in bytes against File.length(), which is 0 for a missing file. With a limit of
        // 1048576, a 1048576-byte file goes to SingleUploader and a 1048577-byte file goes to
        // SliceUploader.
        if (fileConfig.file.length() > fileConfig.singleFileMaxSize) {
            Log.d("Wos", "[upload]  fileConfig=" + fileConfig + " by single upload.");
            SliceUploader sliceUploader = new SliceUploader(fileConfig);
            return sliceUploader.upload();
        } else {
            Log.d("Wos", "[upload]  fileConfig=" + fileConfig + " by slice upload.");
            SingleUploader singleUploader = new SingleUploader(fileConfig);
            return singleUploader.upload();
        }
    }


    /**
     * 删除文件
     */
    public static Observable<WosDeleteResp> delete(final File file) {
        // Unlike upload, the default is installed at call time, before subscription, so the
        // FileConfig built below sees a non-null WosConfig.
        if (sWosConfigRef.get() == null) {
            Log.e("Wos", "sWosConfigRef is null, we will use default.");
            sWosConfigRef.compareAndSet(null, new WosConfig.Builder().build());
        }

        return Observable.create(new Observable.OnSubscribe<FileConfig>() {
            @Override
            public void call(Subscriber<? super FileConfig> subscriber) {
                FileConfig fileConfig = new FileConfig.Builder()
                        .wosConfig(sWosConfigRef.get())
                        .file(file)
                        .build();
                Log.d("Wos", "[delete] generate fileConfig=" + fileConfig);
                subscriber.onNext(fileConfig);
                subscriber.onCompleted();
            }
        }).concatMap(new Func1<FileConfig, Observable<WosDeleteResp>>() {
            @Override
            public Observable<WosDeleteResp> call(FileConfig fileConfig) {
                return delete(fileConfig);
            }
        });
    }


    /**
     * 删除文件
     */
    public static Observable<WosDeleteResp> delete(final FileConfig fileConfig) {
        // concatMap makes the delete request wait for the auth reply; the signature is requested
        // for the file's unique name and then sent with the delete to uploadUrl.
        return WosApi.auth(fileConfig.authUrl(), fileConfig.uniqueName())
                .concatMap(new Func1<WosAuthResp, Observable<WosDeleteResp>>() {
                    @Override
                    public Observable<WosDeleteResp> call(WosAuthResp wosAuthResp) {
                        Log.d("Wos", "[delete] auth=" + wosAuthResp);
                        // rx error处理
                        if (wosAuthResp.code != 0 || TextUtils.isEmpty(wosAuthResp.auth)) {
                            return Observable.error(new Throwable("delete auth faild; wosAuthResp=" + wosAuthResp));
                        }

                        return WosApi.delete(fileConfig.uploadUrl(), wosAuthResp.auth);
                    }
                });
    }


}
