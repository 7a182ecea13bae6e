/*
 * Static helpers for upload code: a SHA-1 of a whole file, SHA-1s of a file's fixed-size slices,
 * and a lower-cased file extension. The hash helpers read through Okio and log failures under
 * WosConstants.TAG rather than throwing. sha1 then returns null, and fileSlicesSha1 returns the
 * hashes collected so far.
 */
package com.quaranor.zhaocaimao.ui.publish.wos;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;

import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

/**
 * Description: 相关工具类
 */

public class Utils {

    //计算文件的SHA1
    public static String sha1(File file) {
        BufferedSource bufferedSource = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // Streams the file in 16 KiB chunks, so memory use does not grow with file size.
            byte[] bytes = new byte[16 * 1024];
            bufferedSource = Okio.buffer(Okio.source(file));
            for (int n = bufferedSource.read(bytes); n != -1; n = bufferedSource.read(bytes)) {
                digest.update(bytes, 0, n);
            }
            bufferedSource.close();
            // Hex encoding of the 20-byte digest gives a 40-character string.
            return ByteString.of(digest.digest()).hex();
        } catch (Throwable e) {
            Log.d(WosConstants.TAG, "calc sha1", e);
        } finally {
            if (bufferedSource != null) {
                try {
                    bufferedSource.close();
                } catch (IOException e) {
                    // Ignored.
                }
            }
        }
        return null;
    }

    //求文件每一块blockSize大小的Sha1值
    public static ArrayList<String> fileSlicesSha1(int blockSize, File file) {
        ArrayList<String> result = new ArrayList<>();
        // The length is taken before reading, and an empty file yields an empty list.
        int totlelenth = (int) file.length();
        BufferedSource bufferedSource = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            bufferedSource = Okio.buffer(Okio.source(file));
            // The whole file is read into memory once, and each slice hashes a range of that
            // array.
            byte[] bytes = bufferedSource.readByteArray();
            int position = 0;
            while (position < totlelenth) {
                // Resets so each hash covers only its own slice. Example: a 2,621,440-byte file
                // with blockSize 1,048,576 hashes ranges starting at 0, 1,048,576 and 2,097,152,
                // and the last range is 524,288 bytes long.
                digest.reset();
                int len = totlelenth - position;
                if (len >= blockSize) {
                    len = blockSize;
                }
                digest.update(bytes, position, len);
                result.add(ByteString.of(digest.digest()).hex());
                position = position + blockSize;
            }
            bufferedSource.close();
        } catch (Throwable e) {
            Log.d(WosConstants.TAG, "calc sha1", e);
        } finally {
            if (bufferedSource != null) {
                try {
                    bufferedSource.close();
                } catch (IOException e) {
                    // Ignored.
                }
            }
        }
        return result;
    }

    /**
     * Returns the text after the last dot, lower-cased. "a.JPG" gives "jpg". An empty path, a path
     * with no dot, or a trailing dot such as "a." gives typeIfUnknown.
     */
    public static String getExtension(String filePath, String typeIfUnknown) {
        if (TextUtils.isEmpty(filePath)) {
            return typeIfUnknown;
        }
        int index = filePath.lastIndexOf('.');
        if (index >= 0 && index + 1 < filePath.length()) {
            String type = filePath.substring(index + 1);
            return TextUtils.isEmpty(type) ? typeIfUnknown : type.toLowerCase();
        }
        return typeIfUnknown;
    }
}
