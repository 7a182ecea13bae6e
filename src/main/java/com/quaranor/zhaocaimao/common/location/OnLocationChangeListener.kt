/*
 * Receives what LocationUtils forwards: the cached fix once on register, then live fixes and
 * provider status.
 */
package com.quaranor.zhaocaimao.common.location

import android.location.Location
import android.os.Bundle

interface OnLocationChangeListener {
    fun getLastKnownLocation(location: Location)
    fun onLocationChanged(location: Location)
    fun onStatusChanged(provider: String, status: Int, extras: Bundle)
}
