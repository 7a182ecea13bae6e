/*
 * Reads the screen's pixel width and height from the given context's display metrics, as they
 * stand for that context's resources.
 */
package com.quaranor.zhaocaimao.ui.publish.util;

import android.content.Context;

public class DeviceInfoUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
