/*
 * Stand-in for the ycbjie webviewlib library, written from the app's calls (WebViewActivity, App,
 * activity_webview.xml). Built on Android's WebView.
 */
package com.ycbjie.webviewlib;

/**
 * Handler for messages that name no registered handler: answers with an empty string.
 */
public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
