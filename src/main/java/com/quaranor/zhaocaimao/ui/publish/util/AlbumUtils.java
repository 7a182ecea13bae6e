/*
 * Passes a PicFlowData through an Intent or a Bundle under the PIC_FLOW_DATA key, finds the camera
 * album folder, and asks the media scanner to index a file. parsePicFlowData never returns null,
 * so readers of data stored by wrapPicFlowData need no null check.
 */
package com.quaranor.zhaocaimao.ui.publish.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;

import com.quaranor.zhaocaimao.ui.publish.entity.PicFlowData;

import java.io.File;

public class AlbumUtils {

    public static final String PIC_FLOW_DATA = "pic_flow_data";


    /**
     * Sends the media scanner broadcast with a file URI so the file at filePath is indexed and
     * shows up in galleries.
     */
    public static void notifyMediaScanFile(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(filePath));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    public static String getSystemAlbumDir() {
        String dcimPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsolutePath();
        File dcimFile = new File(dcimPath);
        // Matches a DCIM entry named camera in any letter case, such as DCIM/Camera. When nothing
        // matches or DCIM can't be listed, the DCIM path itself is returned.
        String[] cameraDirList = dcimFile.list((dir, name) -> "camera".equalsIgnoreCase(name));
        if (cameraDirList != null && cameraDirList.length > 0) {
            return dcimPath + "/" + cameraDirList[0];
        }
        return dcimPath;
    }

    public static void wrapPicFlowData(Parcelable parcelable, PicFlowData picFlowData) {
        if (null == parcelable) {
            return;
        }
        // A null target and any Parcelable other than an Intent or a Bundle store nothing.
        if (parcelable instanceof Intent) {
            ((Intent) parcelable).putExtra(PIC_FLOW_DATA, picFlowData);
        }

        if (parcelable instanceof Bundle) {
            ((Bundle) parcelable).putParcelable(PIC_FLOW_DATA, picFlowData);
        }
    }

    public static PicFlowData parsePicFlowData(Parcelable parcelable) {
        if (null == parcelable) {
            return new PicFlowData();
        }

        PicFlowData picFlowData = null;
        if (parcelable instanceof Intent) {
            picFlowData = ((Intent) parcelable).getParcelableExtra(PIC_FLOW_DATA);
        } else if (parcelable instanceof Bundle) {
            picFlowData = ((Bundle) parcelable).getParcelable(PIC_FLOW_DATA);
        }
        if (null == picFlowData) {
            picFlowData = new PicFlowData();
        }
        return picFlowData;
    }
}
