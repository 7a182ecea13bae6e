/*
 * Holds update-check results parsed by a Moshi adapter, with helpers that read the nullable flags
 * as plain booleans.
 */
package com.quaranor.zhaocaimao.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UpdateInfoBean {
    /**
     * 是否更新
     */
    var needUpdate: Boolean? = false
    /**
     * 强更
     */
    var forceUpdate: Int? = 0
    /**
     * 是否使用本地已装的
     */
    var updateInLocal: Boolean? = false
    var localSavePath:String? = null
    /**
     * 新版本
     */
    var newVersion:String? = null
    /**
     * 更新标题
     */
    var updateTitle:String? = null
    /**
     * 更新描述
     */
    var updateDesc:String? = null
    /**
     * apk地址
     */
    var apkUrl:String? = null
    /**
     * apk MD5
     */
    var apkMD5:String? = null

    /**
     * Only the value 1 forces an update; 0, 2 or null all give false.
     */
    fun isForceUpdate(): Boolean {
        return forceUpdate != null && forceUpdate == 1
    }

    /**
     * A null updateInLocal counts as false.
     */
    fun isUpdateInLocal(): Boolean {
        return updateInLocal ?: false
    }
}
