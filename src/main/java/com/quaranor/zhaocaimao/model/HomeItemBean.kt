/*
 * Pairs a type string with a payload of any non-null kind.
 */
package com.quaranor.zhaocaimao.model

data class HomeItemBean(
    val type: String,
    val any: Any
)
