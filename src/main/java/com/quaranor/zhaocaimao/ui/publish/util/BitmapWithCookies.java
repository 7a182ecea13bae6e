package com.quaranor.zhaocaimao.ui.publish.util;

import android.graphics.Bitmap;

/**
 * Result of ImageLoaderUtils.requestResourcesWithCookies: the loaded bitmap, null when none.
 */
public class BitmapWithCookies {

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }
}
