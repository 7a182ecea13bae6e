/*
 * Plain holder for a place's name, address, coordinates, city and two category strings.
 */
package com.quaranor.zhaocaimao.ui.map

data class MapNavigationJumpBean(
        var name: String?,
        var address: String?,
        var lat: String?,
        var lon: String?,
        var city: String?,
        var cate1: String?,
        var cate2: String?)
