/*
 * Answers whether the device has a connection, by delegating to NetUtils.isConnect.
 */
package com.quaranor.zhaocaimao.common.util;

import android.content.Context;

import com.quaranor.zhaocaimao.update.utils.NetUtils;

public final class NetWorkUtils {

    /**
     * Not instantiable; use it only statically.
     */
    private NetWorkUtils() {
    }

    /** Whether a network is connected now. */
    public static boolean isNetworkAvailable(Context context) {
        return NetUtils.isConnect(context);
    }
}
