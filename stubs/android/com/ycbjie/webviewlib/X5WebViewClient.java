/*
 * Stand-in for the ycbjie webviewlib library, written from the app's calls (WebViewActivity, App,
 * activity_webview.xml). Built on Android's WebView.
 */
package com.ycbjie.webviewlib;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps navigation inside the web view and reports page end and load errors to the listener.
 */
public class X5WebViewClient extends WebViewClient {
    private InterWebListener mWebListener;

    public void setWebListener(InterWebListener listener) {
        mWebListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mWebListener != null) {
            mWebListener.hindProgressBar();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (mWebListener != null && request.isForMainFrame()) {
            mWebListener.showErrorView(error.getErrorCode());
        }
    }
}
