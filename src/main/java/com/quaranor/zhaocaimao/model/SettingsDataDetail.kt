/*
 * Groups a title, color, image and jump string, each of which may be null.
 */
package com.quaranor.zhaocaimao.model

data class SettingsDataDetail(
    val title:String?,
    val color:String?,
    val image:String?,
    val jump:String?
)
