/*
 * Downloads an update APK with the system DownloadManager, checks it against the MD5 in the update
 * info, records it and starts the install. downloadUpdate registers a completion receiver,
 * enqueues the request and stores the update info as JSON under the download id. The receiver uses
 * that id to find the file path and the stored info, checks the file's MD5, saves the info through
 * UpdateInfoRepo and then installs. The static isDownloading flag blocks a second download across
 * instances until a completion broadcast arrives, and lastUpdateInfoBean keeps the last update
 * that passed the check.
 */
package com.quaranor.zhaocaimao.update;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.model.UpdateInfoBean;
import com.quaranor.zhaocaimao.update.utils.ApplicationUtils;
import com.quaranor.zhaocaimao.update.utils.MD5Util;
import com.quaranor.zhaocaimao.update.utils.NetUtils;
import com.quaranor.zhaocaimao.update.utils.SPUtils;
import com.quaranor.zhaocaimao.update.utils.StoragePathUtils;
import com.quaranor.zhaocaimao.update.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class UpdateApkViewModel {

    private Context context;

    private UpdateInfoRepo updateInfoRepo;

    /**
     * Preferences file mapping each download id to the JSON of its update info, the link between
     * downloadUpdate and the receiver.
     */
    private static final String SP_UPDATE_DOWNLOAD_FILE = "update_download";

    private DownloadManager downloadManager;

    private DownloadUpdateReceiver downloadUpdateReceiver;

    private final static String UPDATE_SAVE_DIR = "/update";

    /**
     * Static so it holds across instances; set after enqueue and cleared in the receiver's finally
     * block.
     */
    private static boolean isDownloading = false;

    /**
     * Set only after a download passes the MD5 check; null until then.
     */
    private static UpdateInfoBean lastUpdateInfoBean;

    public static UpdateInfoBean getLastUpdateInfoBean() {
        return lastUpdateInfoBean;
    }

    public UpdateApkViewModel(Application application) {
        // The application context also hosts the download receiver registered later.
        context = application.getApplicationContext();
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        updateInfoRepo = new UpdateInfoRepo(context);
    }

    public void downloadUpdate(UpdateInfoBean updateInfoBean) {
        try {
            if (!NetUtils.isNetworkAvailable(context)) {
                ToastUtils.toast("无网络");
                return;
            }
            if (isDownloading) {
                ToastUtils.toast("正在下载");
                return;
            }
            // Files go under the app's external files dir in /update; version 2.1.0, for example,
            // is saved as update/V2.1.0.apk.
            File downloadDir = new File(StoragePathUtils.getExternalFilesDir() + UPDATE_SAVE_DIR);
            downloadDir.mkdirs();
            String aimName = "V" + updateInfoBean.getNewVersion() + ".apk";
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateInfoBean.getApkUrl()));
            String appName = context.getString(R.string.app_name);
            String desc = context.getString(R.string.desc_downloading_app, appName, updateInfoBean.getNewVersion());
            request.setTitle(appName);
            request.setDescription(desc);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setVisibleInDownloadsUi(false);
            //设置保存到本地的路径
            request.setDestinationInExternalFilesDir(context, UPDATE_SAVE_DIR, aimName);
            // Registered before enqueue so an early completion is not missed; it replaces any
            // earlier receiver and stays registered after the download ends.
            registerDownloadReceiver();
            long downloadId = downloadManager.enqueue(request);
            // Set only once enqueue succeeds; if anything above throws, the catch shows a toast
            // and the flag stays false.
            isDownloading = true;
            Gson gson = new Gson();
            // Keyed by the download id so the receiver can recover this exact update info from the
            // id in the completion broadcast.
            SPUtils.put(SP_UPDATE_DOWNLOAD_FILE, String.valueOf(downloadId), gson.toJson(updateInfoBean));
            ToastUtils.toast("开始下载");
        } catch (Exception e) {
            ToastUtils.toast("更新下载失败");
        }
    }

    public void installUpdate(UpdateInfoBean updateInfo) {
        // Expects the local path that the receiver sets after the MD5 check.
        ApplicationUtils.installApk(context, updateInfo.getLocalSavePath());
    }

    private void registerDownloadReceiver() {
        try {
            // Unregistering first keeps at most one receiver registered at a time.
            if (downloadUpdateReceiver != null) {
                unregisterDownloadReceiver();
            }
            downloadUpdateReceiver = new DownloadUpdateReceiver();
            IntentFilter downReceiverFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            context.registerReceiver(downloadUpdateReceiver, downReceiverFilter);
        } catch (Exception e) {
            Log.e("down", "error", e);
        }
    }

    private void unregisterDownloadReceiver() {
        try {
            if (downloadUpdateReceiver != null) {
                context.unregisterReceiver(downloadUpdateReceiver);
                downloadUpdateReceiver = null;
            }
        } catch (Exception e) {
            Log.e("down", "error", e);
        }
    }

    /**
     * Returns the local file path of a finished download, or null when no row matches, when the
     * download did not succeed (after a toast) or when the query throws; the cursor is closed in
     * every case.
     */
    private String getFilePathFromDownloadManager(long downloadId) {
        Cursor cursor = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (DownloadManager.STATUS_SUCCESSFUL != status) {
                    ToastUtils.toast("下载失败");
                    return null;
                }
                // From API 24 on, the path is taken from the COLUMN_LOCAL_URI file URI; older
                // versions read the local_filename column directly.
                if (Build.VERSION.SDK_INT > 23) {
                    Uri file_uri = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                    return file_uri.getPath();
                } else {
                    String path = cursor.getString(cursor.getColumnIndex("local_filename"));
                    return path;
                }
            }
        } catch (Exception e) {
            Log.e("DownloadManager", "error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private class DownloadUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // -1 is the default when the broadcast carries no download id.
                long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (completeDownloadId == -1) {
                    ToastUtils.toast("下载任务异常");
                    return;
                }
                String apkLocalPath = getFilePathFromDownloadManager(completeDownloadId);
                if (!TextUtils.isEmpty(apkLocalPath)) {
                    Log.d("DownloadUpdateReceiver", "local path =" + apkLocalPath);
                    Gson gson = new Gson();
                    // Reads back the JSON that downloadUpdate stored under this id.
                    String json = SPUtils.get(SP_UPDATE_DOWNLOAD_FILE, String.valueOf(completeDownloadId), "").toString();
                    UpdateInfoBean updateInfoBean = gson.fromJson(json, UpdateInfoBean.class);
                    File apkFile = new File(apkLocalPath);
                    MD5Util.getMd5ByFileObservable(apkFile)
                           .flatMap(new Function<String, ObservableSource<String>>() {
                               @Override
                               public ObservableSource<String> apply(String s) throws Exception {
                                   // The package is installed only when its MD5 is the one the server gave.
                                   if (!s.equalsIgnoreCase(updateInfoBean.getApkMD5())) {
                                       // A mismatch ends the chain with an error, which the empty
                                       // error consumer receives, so nothing is saved or
                                       // installed.
                                       return Observable.error(new IllegalStateException("apk md5 mismatch"));
                                   }
                                   return Observable.just(s);
                               }
                           }).flatMap(new Function<String, Observable<UpdateInfoBean>>() {
                        @Override
                        public Observable<UpdateInfoBean> apply(String s) throws Exception {
                            // Marks the info as downloaded and checked, and publishes it through
                            // lastUpdateInfoBean before the repo saves it; the next step installs
                            // from the saved info.
                            updateInfoBean.setLocalSavePath(apkFile.getPath());
                            lastUpdateInfoBean = updateInfoBean;
                            updateInfoBean.setUpdateInLocal(true);
                            return updateInfoRepo.saveUpdateInfo(updateInfoBean);
                        }
                    }).subscribeOn(Schedulers.io())
                           .subscribe(new Consumer<UpdateInfoBean>() {
                                          @Override
                                          public void accept(UpdateInfoBean updateInfo) throws Exception {
                                              ApplicationUtils.installApk(context, updateInfo.getLocalSavePath());
                                          }
                                      }, new Consumer<Throwable>() {
                                          @Override
                                          public void accept(Throwable throwable) throws Exception {
                                          }
                                      },
                                   new Action() {
                                       @Override
                                       public void run() throws Exception {
                                       }
                                   }, new Consumer<Disposable>() {
                                       @Override
                                       public void accept(Disposable disposable) throws Exception {
                                       }
                                   });
                } else {
                    ToastUtils.toast("获取本地安装包失败");
                    Log.e("DownloadUpdateReceiver", "get apk file path error");
                }
            } catch (Exception e) {
                Log.e("DownloadUpdateReceiver", "error", e);
            } finally {
                // Cleared as soon as onReceive returns, which is before the asynchronous MD5 check
                // and install finish, and also after failures, so a new download can start.
                isDownloading = false;
            }
        }
    }
}
