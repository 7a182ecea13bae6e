/*
 * Bundles an uploaded file's title, author, id and word count, all nullable.
 */
package com.quaranor.zhaocaimao.model

data class UploadFileBean(
    val title:String?,
    val author:String?,
    val fileId:String?,
    val wordCount:Int?
)
