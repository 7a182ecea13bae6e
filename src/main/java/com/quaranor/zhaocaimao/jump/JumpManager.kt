package com.quaranor.zhaocaimao.jump

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.quaranor.zhaocaimao.App
import com.quaranor.zhaocaimao.MainLooper

class JumpManager {
    companion object {
        /**
         * Builds a "zcm:/" jump uri with the login flag and the non-blank parameters appended.
         */
        fun getJumpUri(path: String, needLogin: Boolean, parameter: Map<String, String>): String {
            val login = if (needLogin) "1" else "0"
            val sb = StringBuilder()
            for ((key, value) in parameter) {
                // Blank keys are dropped, and keys are appended unencoded while only values go
                // through Uri.encode.
                if (!key.isNullOrBlank()) {
                    sb.append("&").append(key).append("=").append(Uri.encode(value))
                }
            }
            val result = "zcm:/$path".plus("?").plus("login=").plus(login).plus(sb)
            Log.d("JumpManagerLogTag", "跳转协议：\t ".plus(result))
            return result
        }

        /**
         * H5 links are wrapped into the in-app H5 page route.
         */
        fun jump(path: String?) {
            try {

                // Other links pass through unchanged, and a null path reaches the next overload,
                // which drops it. A wrapped link is parsed later into route "/jump/H5" with a url
                // extra holding the decoded link.
                val haUrl = if(path?.startsWith("https://h5") == true){
                    "zcm://jump/H5?url="+Uri.encode(path)
                }else{
                    path
                }
                jump(haUrl, null)
            } catch (e: Exception) {
                // Errors from parsing or routing are only logged, never rethrown.
                Log.e("JumpManagerLogTag", e.message)
            }
        }

        fun jump(path: String?, bundle: Bundle?) {
            // Uses the application context, with no data uri and no flags.
            jump(path, App.CONTEXT, bundle, null, null)
        }

        fun jump(
            path: String?,
            context: Context?,
            bundle: Bundle?,
            data: Uri?,
            flags: Int?
        ) {
            if (TextUtils.isEmpty(path)) {
                return
            }
            Log.d("JumpManagerTag", "跳转协议：\t ".plus(path))
            val u = Uri.parse(path)
            val host = u.host
            val mPath = u.path
            // For example, host "jump" and path "/H5" give route "/jump/H5".
            val postPath = "/" + host + mPath
            val postParams = Bundle()
            // Caller extras go in first, so a query parameter with the same key overwrites them.
            bundle?.let {
                postParams.putAll(bundle)
            }
            for (key in u.queryParameterNames) {
                // When a key repeats, getQueryParameter returns only its first value.
                postParams.putString(key, u.getQueryParameter(key))
            }

            val postcard = ARouter.getInstance().build(postPath).with(postParams)
            if (data != null)
                postcard.setUri(data)
            if (flags != null)
                postcard.withFlags(flags.toInt())
            // All callbacks are empty, so lost or interrupted routes end silently here.
            postcard.navigation(context, object : NavigationCallback {
                override fun onFound(postcard: Postcard) {}

                override fun onLost(postcard: Postcard) {}

                override fun onArrival(postcard: Postcard) {}

                override fun onInterrupt(postcard: Postcard) {
                }
            })
        }

        /**
         * Results come back to the activity under requestCode, and no caller extras are accepted.
         */
        fun jump(path: String?, context: Activity, requestCode: Int) {
            if (TextUtils.isEmpty(path)) {
                return
            }

            val u = Uri.parse(path)
            val host = u.host
            val mPath = u.path
            val postPath = "/" + host + mPath
            val postParams = Bundle()
            for (key in u.queryParameterNames) {
                postParams.putString(key, u.getQueryParameter(key))
            }
            ARouter.getInstance().build(postPath).with(postParams)
                .navigation(context, requestCode, object : NavigationCallback {
                    override fun onInterrupt(postcard: Postcard?) {
                        // The follow-up navigation is posted through MainLooper so that it starts
                        // on the main thread.
                        MainLooper.runOnUiThread(object : Runnable {
                            override fun run() {
                                // The blocked route's extras and path are forwarded. greenChannel
                                // skips interceptors, so the login route cannot be interrupted
                                // again.
                                ARouter.getInstance().build("/jump/login")
                                    .with(postcard?.extras)
                                    .withString(
                                        "PATH_ACTIVITY_KEY",
                                        postcard?.path
                                    )
                                    .greenChannel().navigation(
                                        context,
                                        requestCode
                                    )
                            }
                        })
                    }

                    override fun onFound(postcard: Postcard) {}

                    override fun onLost(postcard: Postcard) {}

                    override fun onArrival(postcard: Postcard) {}
                })
        }

    }

}
