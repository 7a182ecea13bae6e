/*
 * Persists resume records for sliced uploads as one small binary file per upload, named by the
 * FileConfig's sha1 inside a record directory. Each file holds four values in fixed order: int
 * status, long uploadTime, int offset, int sliceSize, 20 bytes in all. read and write must keep
 * that order or a stored record is misread. Failures are logged and reported as null or false
 * instead of thrown.
 */
package com.quaranor.zhaocaimao.ui.publish.wos.record;

import android.util.Log;

import com.quaranor.zhaocaimao.ui.publish.wos.upload.FileConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SimpleWosUploadRecorder implements WosUploadRecorder {

    /**
     * Directory holding one record file per sha1; the constructor creates it if absent.
     */
    protected final File mRecordDir;

    public SimpleWosUploadRecorder(File recordDir) {
        mRecordDir = recordDir;
        // mkdirs 保证文件夹生成
        if (mRecordDir.exists() && mRecordDir.isFile()) {
            mRecordDir.delete();
        }
        if (!mRecordDir.exists()) {
            mRecordDir.mkdirs();
        }
    }

    @Override
    public WosRecordConfig read(FileConfig fileConfig) {
        File recordFile = new File(mRecordDir, fileConfig.sha1);

        // 先做异常文件处理。
        if (!recordFile.isFile() || !recordFile.exists()) {
            return null;
        }

        DataInputStream dataInputStream = null;
        WosRecordConfig wosRecordConfig;
        try {
            dataInputStream = new DataInputStream(new FileInputStream(recordFile));

            // Fields are read in the order write stores them. A file shorter than 20 bytes throws
            // EOFException, which is caught below and turns into null.
            wosRecordConfig = new WosRecordConfig.Builder()
                    .status(dataInputStream.readInt())
                    .uploadTime(dataInputStream.readLong())
                    .offset(dataInputStream.readInt())
                    .sliceSize(dataInputStream.readInt())
                    .build();

            Log.d("Wos", "read recordConfig=" + wosRecordConfig + " for " + fileConfig);
            return wosRecordConfig;
        } catch (Throwable e) {
            Log.d("Wos", "read recordConfig for " + fileConfig + " fail.", e);
        } finally {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    public boolean write(FileConfig fileConfig, WosRecordConfig recordConfig) {
        if (fileConfig == null || recordConfig == null) {
            return false;
        }
        // A record whose uploadTime was never set (the Builder default is -1) is refused, so each
        // record this class writes carries a positive time.
        if (recordConfig.uploadTime <= 0) {
            return false;
        }

        File recordFile = new File(mRecordDir, fileConfig.sha1);
        DataOutputStream dataOutputStream = null;
        try {
            if (!recordFile.exists()) {
                recordFile.createNewFile();
            }

            // FileOutputStream truncates an existing file, so each write replaces the previous
            // record instead of appending to it.
            dataOutputStream = new DataOutputStream(new FileOutputStream(recordFile));

            dataOutputStream.writeInt(recordConfig.status);
            dataOutputStream.writeLong(recordConfig.uploadTime);
            dataOutputStream.writeInt(recordConfig.offset);
            dataOutputStream.writeInt(recordConfig.sliceSize);

            dataOutputStream.flush();

            Log.d("Wos", "write recordConfig=" + recordConfig + " for " + fileConfig);

            return true;
        } catch (Throwable e) {
            Log.d("Wos", "write " + recordConfig + " for " + fileConfig + " fail.", e);
        } finally {
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }


    @Override
    public boolean delete(FileConfig fileConfig, WosRecordConfig recordConfig) {
        if (fileConfig == null) {
            return false;
        }

        File recordFile = new File(mRecordDir, fileConfig.sha1);
        Log.d("Wos", "delete recordConfig=" + recordConfig + " for " + fileConfig);

        // A record that is already gone counts as deleted; recordConfig is used only in the log
        // line.
        return !recordFile.exists() || recordFile.delete();
    }

}
