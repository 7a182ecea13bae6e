/*
 * Stand-in for the ycbjie webviewlib library, written from the app's calls (WebViewActivity, App,
 * activity_webview.xml). Built on Android's WebView.
 */
package com.ycbjie.webviewlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Web view with a JS bridge: the page calls
 * {@code window.WebViewJavascriptBridge.callHandler(handlerName, data, callbackName)}; the handler
 * registered under that name runs on the main thread, and its answer is passed to the page's
 * function {@code callbackName} when one is given.
 */
@SuppressLint("SetJavaScriptEnabled")
public class X5WebView extends WebView {
    public static final String BRIDGE_NAME = "WebViewJavascriptBridge";

    private final X5WebChromeClient mChromeClient = new X5WebChromeClient();
    private final X5WebViewClient mWebViewClient = new X5WebViewClient();
    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler mDefaultHandler = new DefaultHandler();

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebChromeClient(mChromeClient);
        setWebViewClient(mWebViewClient);
        addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
    }

    public X5WebChromeClient getX5WebChromeClient() {
        return mChromeClient;
    }

    public X5WebViewClient getX5WebViewClient() {
        return mWebViewClient;
    }

    public void setDefaultHandler(BridgeHandler handler) {
        mDefaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            mHandlers.put(handlerName, handler);
        }
    }

    public void unregisterHandler(String handlerName) {
        mHandlers.remove(handlerName);
    }

    /**
     * Runs the handler registered under handlerName (else the default handler) with data; call on
     * the main thread.
     */
    public void handleMessage(String handlerName, String data, final String callbackName) {
        BridgeHandler handler = mHandlers.get(handlerName);
        if (handler == null) {
            handler = mDefaultHandler;
        }
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String response) {
                if (!TextUtils.isEmpty(callbackName)) {
                    evaluateJavascript(callbackName + "(" + JSONObject.quote(response == null ? "" : response) + ")", null);
                }
            }
        });
    }

    public class JsBridge {
        @JavascriptInterface
        public void callHandler(final String handlerName, final String data, final String callbackName) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessage(handlerName, data, callbackName);
                }
            });
        }
    }
}
