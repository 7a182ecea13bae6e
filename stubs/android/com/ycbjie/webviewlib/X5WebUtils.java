/*
 * Stand-in for the ycbjie webviewlib library, written from the app's calls (WebViewActivity, App,
 * activity_webview.xml). Built on Android's WebView.
 */
package com.ycbjie.webviewlib;

import android.content.Context;

/**
 * Web view set-up at application start.
 */
public final class X5WebUtils {
    private static Context sContext;

    private X5WebUtils() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
