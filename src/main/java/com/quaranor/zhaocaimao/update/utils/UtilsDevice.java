/*
 * Static helper that reads the screen width, in pixels, from a context's display metrics.
 */
package com.quaranor.zhaocaimao.update.utils;

import android.content.Context;

public final class UtilsDevice {

    private UtilsDevice() {
    }

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
