/*
 * Parcelable point that holds latitude and longitude as nullable strings, not numbers.
 */
package com.quaranor.zhaocaimao.ui.map

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LatLng(
    val latitude: String?,
    val longitude: String?
) : Parcelable
