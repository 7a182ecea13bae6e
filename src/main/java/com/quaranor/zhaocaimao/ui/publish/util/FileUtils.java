/*
 * Resolves and creates app-owned storage folders, saves bitmaps as PNG files, reads asset text,
 * copies and deletes files, and measures free space and folder size. getFileDir and createFile use
 * the external cache directory when external storage is mounted, and the app's internal files
 * directory otherwise. Both create the named subdirectory when it is missing. The other helpers
 * are independent static operations on one path or stream. Most failures come back as an empty
 * string, zero, false or a silent return rather than as an exception.
 */
package com.quaranor.zhaocaimao.ui.publish.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Description: 文件处理的工具类
 */
public class FileUtils {
    /**
     * 获取指定子目录名称的文件目录（如果文件夹不存在，会自动创建文件夹）
     *
     * @param context
     * @param dirName
     * @return
     */
    public static String getFileDir(Context context, String dirName) {
        // If querying the storage state throws, the value stays MEDIA_REMOVED, so the code falls
        // through to the internal files directory.
        String state = Environment.MEDIA_REMOVED;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
        }

        File internalDir = null;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            internalDir = context.getExternalCacheDir();
        } else {
            internalDir = context.getFilesDir();
        }
        // For dirName "img" with mounted storage, the result is the absolute path of an "img"
        // folder inside the external cache directory.
        File fileDir = new File(internalDir, dirName);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return fileDir.getAbsolutePath();
    }

    /**
     * Makes the same directory choice as getFileDir but returns a File for fileName inside it;
     * only the directory is created, never the file itself.
     */
    public static File createFile(Context context,
                                  String dirName, String fileName) {

        String state = Environment.MEDIA_REMOVED;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
        }

        File baseDir = null;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            baseDir = context.getExternalCacheDir();
        } else {
            baseDir = context.getFilesDir();
        }
        File replyDir = new File(baseDir, dirName);
        if (!replyDir.exists()) {
            replyDir.mkdirs();
        }
        File replyFile = new File(replyDir, fileName);
        return replyFile;
    }

    public static String saveImage(String path,
                                   Bitmap bitmap) {
        File newFile = new File(path);

        OutputStream output = null;
        try {
            // A path with no parent makes getParentFile return null; the resulting exception is
            // caught and reported as "".
            File parentDir = newFile.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }

            // 保存文件
            output = new FileOutputStream(newFile);
            if (bitmap != null) {
                // PNG is lossless, so compress ignores the quality value 80.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, output);
            }
        } catch (Exception e) {

            // Any failure while creating directories, opening the stream or compressing returns an
            // empty string instead of the path.
            return "";
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (IOException e) {
            }
        }

        return path;
    }

    /**
     * 读取Asset Res中的文件，返回backup
     *
     * @param context
     * @param resPath
     * @return
     */
    public static String assetFileToString(Context context, String resPath, String backup) {

        try {
            // available() is taken as the whole asset length and read in one call; the bytes are
            // decoded with the platform default charset.
            final InputStream is = context.getResources().getAssets().open(resPath);
            final int len = is.available();

            final byte[] buf = new byte[len];
            is.read(buf);
            is.close();
            final String content = new String(buf);
            // An empty asset, or any exception while opening or reading it, falls through to
            // returning backup.
            if (!TextUtils.isEmpty(content)) {
                return content;
            }
        } catch (Exception e) {

        }

        String retStr = "";
        if (!TextUtils.isEmpty(retStr)) {
            return retStr;
        }

        return backup;
    }

    /**
     * 获得剩余容量（返回 MB）
     *
     * @param path
     * @return
     */
    public static long getCapability(File path) {
        // Returns 0 for a null or missing path. Example: 1000 available blocks of 4096 bytes make
        // 4,096,000 bytes, and the integer divisions give 4000 and then 3, so partial megabytes
        // are dropped.
        long capability = 0;
        if (null != path && path.exists()) {
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            capability = availableBlocks * blockSize / 1024 / 1024;
        }
        return capability;
    }

    /**
     * 获取文件夹大小 递归
     *
     * @param file File实例
     * @return double 单位MB
     */
    public static double getFileSizes(File file) {
        if (file == null)
            return 0;
        // listFiles returns null for a plain file or an unreadable directory, so both count as 0
        // rather than as the file's own length.
        File fList[] = file.listFiles();
        if (fList == null)
            return 0;
        double sum = 0;
        for (int i = 0; i < fList.length; i++) {
            if (fList[i].isDirectory()) {
                // The recursive call answers in MB; it is turned back into bytes before the sum.
                sum += getFileSizes(fList[i]) * 1024 * 1024;
            } else {
                sum += fList[i].length();
            }
        }
        // Example: a folder with a 1 MB file and a subfolder holding 0.5 MB sums 1048576 + 524288
        // bytes, which divides back to 1.5.
        return sum / 1024 / 1024;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false for a missing path or a directory; only a regular file is removed.
        return file.exists() && file.isFile() && file.delete();
    }

    public static void copyFileAndDelete(File in, File out, Boolean deleteIn) {
        // 判断源文件是否存在
        if (!in.exists()) {
            return;
        }
        // 判断是否是文件
        if (!in.isFile()) {
            return;
        }
        // 判断源文件是否可读
        if (!in.canRead()) {
            return;
        }

        // out must have a parent directory, because getParentFile is dereferenced here.
        if (!out.getParentFile().exists()) {
            out.getParentFile().mkdirs();
        }
        // An existing destination is deleted first only when deleteIn is true; otherwise
        // FileOutputStream truncates and overwrites it. deleteIn is unboxed here, so it must not
        // be null.
        if (out.exists() && deleteIn) {
            out.delete();
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(in);
            fos = new FileOutputStream(out);
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = fis.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            fis.close();
            fos.close();
            // With deleteIn, the source is removed once the copy finishes without an exception.
            if (deleteIn) in.delete();
        } catch (Exception e) {
            // On failure the stack trace is printed and the source is kept; a partly written
            // destination may remain.
            e.printStackTrace();
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
    }
}
