/*
 * Holds a city's id and name; either may be null.
 */
package com.quaranor.zhaocaimao.ui.city

data class LocalDataBean(
    val cityId: String?,
    val name: String?
)
