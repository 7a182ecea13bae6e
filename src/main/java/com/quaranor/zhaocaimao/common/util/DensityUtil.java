package com.quaranor.zhaocaimao.common.util;

import android.content.Context;

public final class DensityUtil {

    private DensityUtil() {
    }

    /** dp to whole pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        return ScreenUtils.dip2px(context, dp);
    }

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }
}
