/*
 * Wraps the system LocationManager for one listener at a time. init must run first, or register
 * returns at once. register replaces any earlier listener and hands it the newest cached fix from
 * the enabled GPS and network providers. It then subscribes those providers through one shared
 * LocationListener that forwards to whichever listener is current.
 */
package com.quaranor.zhaocaimao.common.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper

/**
 * Location from Android's LocationManager (GPS and network providers) for one listener at a time.
 */
class LocationUtils private constructor() {

    /**
     * Null after unregister, so callbacks that arrive later are dropped.
     */
    private var mListener: OnLocationChangeListener? = null

    private val mLocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            mListener?.onLocationChanged(location)
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
            mListener?.onStatusChanged(provider, status, extras)
        }

        // Providers being switched on or off is not forwarded.
        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    /**
     * Hands the last known location at once, then each new fix, until unregister. Callers check
     * the location permission first.
     */
    @SuppressLint("MissingPermission")
    fun register(listener: OnLocationChangeListener) {
        val manager = mLocationManager ?: return
        unregister()
        mListener = listener
        val providers = manager.getProviders(true).filter { it == LocationManager.GPS_PROVIDER || it == LocationManager.NETWORK_PROVIDER }
        // The cached fix with the largest time wins: GPS at t=100 and network at t=250 gives the
        // network fix. With no cached fix there is no call.
        providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }?.let {
            listener.getLastKnownLocation(it)
        }
        for (provider in providers) {
            // Asks for updates at most every 1000 ms with no minimum distance, delivered on the
            // main looper.
            manager.requestLocationUpdates(provider, 1000L, 0f, mLocationListener, Looper.getMainLooper())
        }
    }

    fun unregister() {
        mListener = null
        mLocationManager?.removeUpdates(mLocationListener)
    }

    companion object {
        private var mLocationManager: LocationManager? = null
        private val sInstance by lazy { LocationUtils() }

        fun init(context: Context) {
            mLocationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        }

        fun getInstance(): LocationUtils = sInstance
    }
}
