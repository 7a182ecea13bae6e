/*
 * Category item data; every field is nullable and has no default.
 */
package com.quaranor.zhaocaimao.ui.home.holder

data class CategoryItemDataBean(
    val id: String?,
    val action: String?,
    val pic: String?,
    val title: String?
)
