/*
 * Holds five nullable strings: icon, name, city id, lat and lon.
 */
package com.quaranor.zhaocaimao.model

data class LocationDataBean(
    val icon: String?,
    val name: String?,
    val cityId: String?,
    val lat: String?,
    val lon: String?
)
