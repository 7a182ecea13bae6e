/*
 * Stand-in for the ycbjie webviewlib library, written from the app's calls (WebViewActivity, App,
 * activity_webview.xml). Built on Android's WebView.
 */
package com.ycbjie.webviewlib;

/**
 * Handles the messages the page sends under one handler name.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
