/*
 * Pairs a title and source string with a drawable resource id, as a Serializable object.
 */
package com.quaranor.zhaocaimao.model

import androidx.annotation.DrawableRes
import java.io.Serializable

class FileListBean(
    val title: String,
    @DrawableRes val icon: Int,
    val source: String
) : Serializable
