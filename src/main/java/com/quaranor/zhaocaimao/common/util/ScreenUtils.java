/*
 * Converts dp to pixels and reads the screen width from the context's display metrics.
 */
package com.quaranor.zhaocaimao.common.util;

import android.content.Context;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** dp to whole pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds: 10 dp at density 2.75 is 27.5 + 0.5, which
        // truncates to 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
