/*
 * Parcelable map result with name, address, an optional LatLng and a city that defaults to empty.
 */
package com.quaranor.zhaocaimao.ui.map

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MapResultData(
    var name: String,
    var address: String,
    var latLng: LatLng?,
    var city: String = ""
) : Parcelable
