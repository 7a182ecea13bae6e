/*
 * Sets image size limits by screen class, bucketing the short screen side into 1080, 720 or 480.
 * PIC_MAX_PIXELS is that side squared times 4/3; for example, 1080 gives 1555200, 720 gives 691200
 * and 480 gives 307200.
 */
package com.quaranor.zhaocaimao.ui.publish.util;

import android.content.Context;

public class PicSizeUtil {

    public final int PIC_MAX_PIXELS;
    public final int PIC_MAX_MEMORRY_SIZE;
    public final int PIC_MIN_SIZE;
    public PicSizeUtil(Context context) {

        int deviceShortSize = Math.min(DeviceInfoUtils.getScreenWidth(context), DeviceInfoUtils.getScreenHeight(context));
        // Screens between buckets round down; a 900-pixel short side gets the 720 limits.
        if (deviceShortSize >= 1080) {
            PIC_MIN_SIZE = 1080;
            PIC_MAX_MEMORRY_SIZE = 1000;
        } else if (deviceShortSize >= 720) {
            PIC_MIN_SIZE = 720;
            PIC_MAX_MEMORRY_SIZE = 500;
        } else {
            PIC_MIN_SIZE = 480;
            PIC_MAX_MEMORRY_SIZE = 180;
        }
        PIC_MAX_PIXELS = PIC_MIN_SIZE * PIC_MIN_SIZE * 4 / 3;
    }
}
