/*
 * Rewrites route paths before navigation: two publishing paths are redirected to other pages,
 * while every other string path and every Uri comes back unchanged.
 */
package com.quaranor.zhaocaimao.arouter

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.PathReplaceService

@Route(path = "/service/pathreplace")
class PathReplaceServiceImpl : PathReplaceService {
    override fun forString(path: String): String {
        var nextPath = path
        // For example, /jump/publishlist becomes /jump/buyService; a path with no matching branch
        // keeps its original value.
        when (path) {
            "/jump/publishlist" -> {
                nextPath = "/jump/buyService"
            }
            "/jump/publishType" -> { nextPath = "/jump/publish" }
        }

        return nextPath
    }

    override fun forUri(uri: Uri): Uri {
        return uri
    }

    override fun init(context: Context?) {

    }

}
