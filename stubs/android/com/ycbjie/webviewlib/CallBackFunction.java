/*
 * Stand-in for the ycbjie webviewlib library, written from the app's calls (WebViewActivity, App,
 * activity_webview.xml). Built on Android's WebView.
 */
package com.ycbjie.webviewlib;

/**
 * Answers one message from the page.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
