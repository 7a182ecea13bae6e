/*
 * Keeps a disk cache for image files, with a default folder and named custom folders under one
 * base directory that is chosen once from the storage state. setInstance must run before
 * getInstance. It picks external or internal storage, and the private constructor creates both
 * cache folders and a .nomedia marker. store streams bytes into a temporary .download file and
 * then renames it to the key. exists and getRealPath derive a folder and key from a Uri through
 * getFileDirByUri and getKey. deleteImageCache empties the default folder recursively and
 * recreates it.
 */
package com.quaranor.zhaocaimao.ui.publish.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;

public class ImageLoaderUtils {
    /**
     * Default image folder, base/zhaocaimao/image_cache; deleteImageCache, getImgCachDir and store
     * with a null directory use it.
     */
    private File mDefaulCacheDir;
    /**
     * Parent of the per-key folders that getFileDirByUri creates when a Uri carries the custom key
     * parameter.
     */
    private File mCustomCacheDir;
    private static final String CACHE_IMG_DIR = "zhaocaimao/image_cache";
    private static final String CUSTOM_IMG_CACHEDIR = "zhaocaimao/custom_cache";

    private static final String TAG = "ImageLoaderUtils";
    private static final int TIMEOUT = 10;
    private static final String DOWNSUFFIX = ".download";
    private static final String NODEDIA = ".nomedia";

    /**
     * Query parameter name; its value names a subfolder of the custom cache folder.
     */
    public static final String CUSTOM_IMG_KEY = "_customImgKey";
    /**
     * Records which branch setInstance chose; with ExternalDisk the folders can still sit in
     * internal storage when no external cache directory exists.
     */
    public DiskState diskState;

    public enum DiskState {
        ExternalDisk,
        InternalDisk,
    }

    /**
     * Notified only from store, and only for failure messages containing "open failed".
     */
    private SaveImageLFaiedListener mFailedListener;
    private static ImageLoaderUtils mImageLoaderUtils;
    private static Context mContext;

    public void setFailedListener(SaveImageLFaiedListener failedListener) {
        mFailedListener = failedListener;
    }

    public interface SaveImageLFaiedListener {
        public void sendToBugly(String error);
    }

    /**
     * Throws instead of creating an instance, so setInstance must have run first.
     */
    public static ImageLoaderUtils getInstance() {
        if (mImageLoaderUtils == null) {
            throw new RuntimeException("the ImageLoaderUtils is null");
        }
        return mImageLoaderUtils;
    }

    /**
     * Later calls return at once, so the first context and storage choice stay for the life of the
     * process.
     */
    public static void setInstance(Context context) {
        if (mImageLoaderUtils != null) {
            return;
        }
        mContext = context;
        // If reading the storage state throws, "removed" stays and the code takes the not-mounted
        // path.
        String externalStorageState = "removed";
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (Exception e) {
        }
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            mImageLoaderUtils = new ImageLoaderUtils(context, DiskState.ExternalDisk);
        } else {
            // Without mounted media, internal storage is used only when FileUtils.getCapability
            // reports more than 500; otherwise ExternalDisk is still chosen.
            long capability = FileUtils.getCapability(context.getFilesDir());
            if (capability > 500) {
                mImageLoaderUtils = new ImageLoaderUtils(context, DiskState.InternalDisk);
            } else {
                mImageLoaderUtils = new ImageLoaderUtils(context, DiskState.ExternalDisk);
            }
        }
    }

    /**
     * 清理图片缓存，返回清理前的缓存大小（MB）
     */
    public double deleteImageCache(Context context) {
        // The size is measured before deletion, so the return value is what was cleared.
        double mCacheSize = FileUtils.getFileSizes(mDefaulCacheDir);
        Log.d(TAG, "Cache capability : " + mCacheSize + "MB");
        //清理文件夾
        delete(mDefaulCacheDir);
        //重新創建
        createDirectory(mDefaulCacheDir);
        createNomediaDir(mDefaulCacheDir);
        return mCacheSize;
    }

    /**
     * 递归删除文件或文件夹
     */
    public static void delete(File file) {
        // Files are deleted directly; directories are emptied depth-first before being deleted
        // themselves.
        if (file.isFile()) {
            deleteFileSafely(file);
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // A null listing (unreadable directory) is treated like an empty one and deletion of
            // the directory itself is attempted.
            if (childFiles == null || childFiles.length == 0) {
                deleteFileSafely(file);
                return;
            }
            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            deleteFileSafely(file);
        }
    }

    /**
     * 删除單個文件（先重命名再删除）
     */
    public static boolean deleteFileSafely(File file) {
        if (file != null) {
            // Renames to the current time in milliseconds inside the same parent folder, then
            // deletes that new name, so the original path is freed before the delete.
            String tmpPath = file.getParent() + File.separator + System.currentTimeMillis();
            File tmp = new File(tmpPath);
            file.renameTo(tmp);
            return tmp.delete();
        }
        return false;
    }

    private ImageLoaderUtils(Context context, DiskState diskState) {
        this.diskState = diskState;
        File cacheDir;
        if (diskState == DiskState.InternalDisk) {
            cacheDir = context.getFilesDir();
        } else {
            // External cache can be null when that storage is unavailable; files dir is the
            // fallback in that case.
            cacheDir = context.getExternalCacheDir();
            if (cacheDir == null) {
                cacheDir = context.getFilesDir();
            }
        }
        File imgCacheDir = new File(cacheDir, CACHE_IMG_DIR);
        mCustomCacheDir = new File(cacheDir, CUSTOM_IMG_CACHEDIR);

        createDirectory(imgCacheDir);
        createDirectory(mCustomCacheDir);
        // Only the image folder gets a .nomedia marker here; custom subfolders get theirs in
        // getFileDirByUri and store.
        createNomediaDir(imgCacheDir);

        mDefaulCacheDir = imgCacheDir;
    }

    /***
     * 获取图片缓存路径
     */
    public File getImgCachDir() {
        return mDefaulCacheDir;
    }

    /***
     * 如果文件夹没有创建就先创建
     */
    public void checkDirectory() {
        if (!mDefaulCacheDir.exists()) {
            mDefaulCacheDir.mkdirs();
        }
    }

    public Observable<File> rxRequestResources(Uri uri) {
        return null;
    }

    public BitmapWithCookies requestResourcesWithCookies(Uri uri, boolean notify) {

        BitmapWithCookies bitmapWithCookies = new BitmapWithCookies();
        return bitmapWithCookies;
    }

    public Bitmap requestResources(Uri uri, boolean notify) {
        // Returns the bitmap held by the BitmapWithCookies result.
        return requestResourcesWithCookies(uri, notify).getBitmap();
    }

    public void requestResources(Uri uri) {
        requestResources(uri, true);
    }

    /**
     * The final name is directory/key. Bytes go to key + ".download" first, so a partial write
     * never sits under the final name.
     */
    public void store(File directory, String key, InputStream stream) {
        Log.d(TAG, "store: " + key);

        BufferedInputStream bis = new BufferedInputStream(stream);

        createDirectory(directory);
        createNomediaDir(directory);
        File download = getFile(directory, key + DOWNSUFFIX);
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(download));
            byte[] buffer = new byte[2048];
            int len;
            // Copies in 2048-byte chunks until read returns -1 at end of stream.
            while ((len = bis.read(buffer)) > 0) {
                // A thread interrupt aborts the copy through the catch path; the finally block
                // then removes the partial file.
                if (Thread.currentThread().isInterrupted()) {
                    os.close();
                    throw new IOException("the download is canceled!");
                }
                os.write(buffer, 0, len);
            }
            os.flush();
            if (null == directory) {
                directory = mDefaulCacheDir;
            }
            createDirectory(directory);
            File file = getFile(directory, key);
            // An existing file with the same key is deleted first, so the renamed download
            // replaces it.
            if (file.exists()) {
                file.delete();
            }
            download.renameTo(file);
            Log.d("network", "store complete: " + key);
        } catch (Exception e) {
            Log.d("network", "store failed to store: " + key, e);
            String errMsg = e.getMessage();
            // Failures are only logged and never rethrown, so callers must check exists to learn
            // whether the store succeeded.
            if (mFailedListener != null && !TextUtils.isEmpty(errMsg)) {
                if (errMsg.contains("open failed")) {
                    mFailedListener.sendToBugly("store failed to store: " + errMsg);
                }
            }
        } finally {
            /**
             * 不管是否下载成功这里都要close掉
             */
            if (null != os) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }

            // After a successful rename the temporary name no longer exists; it remains here only
            // after a failure.
            if (download.exists()) {
                download.delete();
            }
        }
    }

    public boolean exists(Uri uri) {
        // getFileDirByUri may create a custom folder as a side effect, even when only checking
        // existence.
        File directory = getFileDirByUri(uri);
        String key = getKey(uri);
        File file = getFile(directory, key);
        return file.exists();
    }

    public String getRealPath(Uri uri) {
        File dir = getFileDirByUri(uri);

        // Builds the same path as getFile without touching the disk, apart from any custom folder
        // that getFileDirByUri creates.
        return dir.toString() + File.separator + getKey(uri);
    }

    private String getKey(Uri uri) {
        if (null == uri)
            return null;
        // Path and query are joined with no separator and then encoded. For example, /a/b.jpg with
        // query _customImgKey=avatar gives %2Fa%2Fb.jpg_customImgKey%3Davatar, so each key is a
        // single file name.
        String key = Uri.encode(uri.getPath() + uri.getQuery());
        return key;
    }

    private static final void createDirectory(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private static final void createNomediaDir(File cacheDir) {
        // The marker is created as a directory named .nomedia, and only when it is absent.
        File nomediaDir = new File(cacheDir, NODEDIA);
        if (!nomediaDir.exists()) {
            nomediaDir.mkdirs();
        }
    }

    public File getFile(File directory, String key) {
        // Joins by string, so the key is used exactly as given, as one path segment.
        return new File(directory.toString() + File.separator + key);
    }

    private File getFileDirByUri(Uri uri) {
        File directory = mDefaulCacheDir;
        if (null == uri) {
            return directory;
        }
        String keyValue = uri.getQuery();
        // This is a plain substring test on the raw query text; a query that mentions the key
        // name is routed to a custom folder when the parameter itself is present.
        if (TextUtils.isEmpty(keyValue) || !keyValue.contains(CUSTOM_IMG_KEY)) {
            return directory;
        }
        // Example: ?_customImgKey=avatar resolves to customCacheDir/avatar, which is created with
        // its .nomedia marker if missing.
        String customKey = uri.getQueryParameter(CUSTOM_IMG_KEY);
        if (customKey == null) {
            return directory;
        }
        File customDir = new File(mCustomCacheDir, customKey);
        createDirectory(customDir);
        createNomediaDir(customDir);
        return customDir;
    }

    /**
     * 按最后修改时间升序排列目录下的文件
     */
    private List<File> getFileSort(File file) {

        if (file == null)
            return null;

        List<File> files = Arrays.asList(file.listFiles());

        if (files.size() > 0) {
            // Orders oldest first by comparing modification times, with equal times counted as
            // ties.
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    if (lhs.lastModified() > rhs.lastModified()) {
                        return 1;
                    } else if (lhs.lastModified() == rhs.lastModified()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }

            });
        }
        return files;
    }
}
