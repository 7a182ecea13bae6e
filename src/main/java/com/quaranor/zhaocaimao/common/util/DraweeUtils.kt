/*
 * Loads an image reference into a Fresco drawee view, choosing between a network URL, an animated
 * GIF and a local resource name.
 */
package com.quaranor.zhaocaimao.common.util

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView

object DraweeUtils {
    fun inflateDraweeView(context: Context,
                          resUrl: String?,
                          draweeView : SimpleDraweeView?) {
        // A null or empty reference leaves the view untouched, and a null view makes every branch
        // do nothing.
        if (!TextUtils.isEmpty(resUrl)) {
            // Any string beginning with http, https included, counts as a network address.
            if (resUrl!!.startsWith("https") || resUrl.startsWith("http")) {
                // GIFs get their own controller so that autoplay can be switched on; other network
                // images go through setImageURI.
                if (resUrl.endsWith(".gif")) {// 如果是gif图片
                    val controller: DraweeController = FrescoCore.newDraweeControllerBuilder(context).setAutoPlayAnimations(true).setUri(resUrl).build()
                    draweeView?.controller = controller
                } else {
                    draweeView?.run {
                        setImageURI(Uri.parse(resUrl))
                    }
                }
            } else {
                // Strings that are not URLs are handed to DisplayUtil.getResUriByString to become
                // a Uri.
                draweeView?.run {
                    setImageURI(DisplayUtil.getResUriByString(context, resUrl))
                }
            }
        }
    }
}
