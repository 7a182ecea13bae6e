/*
 * Hosts a web page in an X5 web view and lets page scripts call native features. initView takes
 * the title and URL from the intent, syncs cookies through WebViewManager, and attaches one
 * listener for progress and title. It then loads the page and registers the "nativeChannel"
 * bridge. handleJsAction dispatches each bridge message by name to jump, share or navigation.
 * JavaScript runs only between onResume and onStop, and onDestroy detaches and destroys the view.
 */
package com.quaranor.zhaocaimao.ui.web

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.TextView

import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.gson.GsonWrapper
import com.quaranor.zhaocaimao.common.util.getColorK
import com.quaranor.zhaocaimao.common.util.getStringK
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.share.ShareUtil
import com.quaranor.zhaocaimao.share.model.ShareInfoBean
import com.quaranor.zhaocaimao.ui.base.BaseActivity
import com.quaranor.zhaocaimao.ui.city.CitySelect
import com.quaranor.zhaocaimao.ui.map.LatLng
import com.quaranor.zhaocaimao.ui.map.MapResultData
import com.quaranor.zhaocaimao.ui.map.OtherMapAppDialogFragment
import com.ycbjie.webviewlib.CallBackFunction
import com.ycbjie.webviewlib.DefaultHandler
import com.ycbjie.webviewlib.InterWebListener
import com.ycbjie.webviewlib.WebProgress
import com.ycbjie.webviewlib.X5WebView

import org.json.JSONObject

@Route(path = "/jump/H5")
class WebViewActivity : BaseActivity() {
    private var mWebView: X5WebView? = null
    /**
     * Set in initView before the page can load, and used as the fallback whenever the page reports
     * no title.
     */
    private lateinit var mTitle: String

    override fun getLayoutResId(): Int {
        return R.layout.activity_webview
    }

    override fun initData() {
    }

    override fun initView() {
        // A non-empty "params" extra is parsed as JSON and wins over the separate extras. For
        // example, {"title":"","url":"u"} gets the app name as its title, because an empty or
        // missing title falls back.
        val params = intent.getStringExtra("params")
        val url: String
        if (!TextUtils.isEmpty(params)) {
            val json = JSONObject(params)
            mTitle = json.optString("title").ifEmpty { getStringK(R.string.app_name) }
            url = json.optString("url")
        } else {
            // On this path only a missing extra falls back to the app name; an empty title extra
            // stays empty.
            mTitle = intent.getStringExtra("title") ?: getStringK(R.string.app_name)
            url = intent.getStringExtra("url")
        }
        setToolbarTitle(mTitle)

        mWebView = findViewById(R.id.web_view)
        val progress = findViewById<WebProgress>(R.id.progress)
        progress.setColor(getColorK(R.color.protocol_text_color))
        progress.show()
        // Cookies are written before loadUrl so the first request already carries them.
        WebViewManager.syncCookie()
        mWebView?.run {
            x5WebChromeClient.setWebListener(interWebListener)
            x5WebViewClient.setWebListener(interWebListener)
            loadUrl(url)
        }
        initWebViewJsBridge()
    }


    /**
     * This property initializer runs during construction, which comes before onCreate calls
     * initView, so the listener exists when it is attached.
     */
    private val interWebListener = object : InterWebListener {
        override fun hindProgressBar() {
            findViewById<WebProgress>(R.id.progress).hide()
        }

        override fun showErrorView(type: Int) {
        }

        override fun startProgress(newProgress: Int) {
            findViewById<WebProgress>(R.id.progress).setProgress(newProgress)
        }

        override fun showTitle(title: String?) {
            findViewById<TextView>(R.id.toolbar_title).text = title ?: mTitle
        }
    }

    /******************************start js******************************************/
    //------------------------------start js------------------------------------------
    @JavascriptInterface
    fun initWebViewJsBridge() {
        // Each message the page sends on the channel goes to handleJsAction along with the page's
        // reply callback.
        mWebView?.run {
            //默认消息处理
            setDefaultHandler(DefaultHandler())
            //此方法名称要跟前端约定好
            registerHandler("nativeChannel") { data, function ->
                run { handleJsAction(data, function) }
            }
        }
    }


    /**
     * Expects JSON such as {"name":"jump","data":...}. A missing name reads as an empty string and
     * gets the unhandled reply, and object-valued data is passed on as its JSON text.
     */
    private fun handleJsAction(data: String, callBackFunction: CallBackFunction) {
        Log.d(TAG, data)
        try {
            val result: String
            val jsData = JSONObject(data)
            val action = jsData.optString("name")
            val actionData = jsData.optString("data")

            if (actionData != null) {
                when (action) {
                    // Handled actions return without calling the callback, so the page gets no
                    // reply on success.
                    JS_ACTION_JUMP -> {
                        JumpManager.jump(actionData)
                        return
                    }
                    JS_ACTION_SHARE -> {
                        ShareUtil.socialShare(this, actionData, object : ShareUtil.ShareCallback {
                            override fun onSuccess(shareInfoBean: ShareInfoBean?, platform: String?, jsCallback: String?) {
                            }

                            override fun onCancel(shareInfoBean: ShareInfoBean?, platform: String?, jsCallback: String?) {
                            }

                        })
                        return
                    }
                    JS_ACTION_OPEN_NAVIGATION -> {
                        // The route starts from the currently selected city and ends at the parsed
                        // destination. A missing toName becomes an empty string.
                        val cityData = CitySelect.mCurrentCityData
                        val planData = GsonWrapper.fromJson(actionData, PlanData::class.java)
                        val from = MapResultData(cityData.name, "", LatLng(CitySelect.mCurrentCityData.lat, CitySelect.mCurrentCityData.lon))//从这里开始
                        val to = MapResultData(planData.toName ?: "", "", LatLng(planData.toLat, planData.toLon))
                        OtherMapAppDialogFragment.show(this, from, to)
                        return
                    }
                }
                // An unknown name such as "pay" sends back "Can't handle this action: pay".
                result = "Can't handle this action: $action"
                Log.e(TAG, result)
                callBackFunction.onCallBack(result)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Malformed JSON or a failure inside a handler sends back the exception message, which
            // may be null.
            callBackFunction.onCallBack(e.message)
        }
    }


    companion object {
        const val TAG = "WebViewTag"

        const val JS_ACTION_SHARE = "share"
        const val JS_ACTION_JUMP = "jump"
        const val JS_ACTION_OPEN_NAVIGATION = "openNavigation"
    }
    //--------------------------------end js-----------------------------------------

    /******************************end js********************************************/


    override fun onResume() {
        super.onResume()
        mWebView?.run {
            // Re-enabled here because onStop turns it off whenever the screen leaves view.
            settings.javaScriptEnabled = true
        }
    }

    override fun onStop() {
        super.onStop()
        mWebView?.run {
            settings.javaScriptEnabled = false
        }
    }

    override fun onDestroy() {
        mWebView?.run {
            // The view is removed from its parent before destroy. Nulling the field afterwards
            // turns later lifecycle calls into no-ops through the safe calls.
            val parent = parent as ViewGroup
            parent.removeAllViews()
            destroy()
            mWebView = null
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The first back press steps back through page history while history exists. Key repeats,
        // other keys and an empty history use the default handling.
        return if (mWebView != null && mWebView!!.canGoBack() && event.keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            mWebView!!.goBack()
            true
        } else super.onKeyDown(keyCode, event)
    }
}
