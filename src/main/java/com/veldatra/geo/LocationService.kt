/*
 * Takes a one-time location snapshot from LocationManager when the object is constructed. The
 * constructor runs refreshLocation, which checks which providers are enabled, registers this
 * object for updates and reads the providers' cached last fix into a field. getLastLocation
 * returns that field without querying again. Although it extends Service, it is built directly
 * with a Context, and onBind returns null.
 */
package com.veldatra.geo

import android.Manifest
import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import androidx.core.content.ContextCompat

/**
 * mContext supplies both the LocationManager and the permission checks.
 */
class LocationService(private val mContext: Context) : Service(), LocationListener {
    private var isGPSEnable = false
    private var isNetworkEnable = false
    /**
     * This is the cached provider fix; it stays null until a provider reports a last known
     * location.
     */
    private var location: Location? = null
    private var locationManager: LocationManager? = null

    init {
        // Because the refresh runs here, getLastLocation has its answer, possibly null, as soon as
        // the object exists.
        refreshLocation()
        Log.e("GPS","creat")
    }

    @SuppressLint("MissingPermission")
    fun refreshLocation(): Location? {
        try {
            locationManager =
                mContext.getSystemService(LOCATION_SERVICE) as LocationManager
            //get GPS status
            isGPSEnable = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
            isNetworkEnable = locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            // With both providers disabled, location keeps its previous value, which is null on
            // the first call.
            if (!isGPSEnable && !isNetworkEnable) {
                //no network provider is enabled
            } else {
                // The network provider is tried first; a cached network fix makes the GPS branch
                // below skip entirely.
                if (isNetworkEnable) {
                    // This needs a thread with a Looper and a granted permission; otherwise it
                    // throws, the catch below takes over and location is unchanged.
                    locationManager!!.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        minTime,
                        minDistance.toFloat(), this
                    )
                    Log.d("Network", "Network")
                    if (locationManager != null) {
                        location =
                            locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                    }
                }

                //get gps location
                if (isGPSEnable) {
                    // GPS is consulted only when the network step produced no fix.
                    if (location == null) {
                        locationManager!!.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            minTime,
                            minDistance.toFloat(), this
                        )
                        Log.d("GPS Enabled", "GPS Enabled")
                        if (locationManager != null) {
                            // This permission check guards only the GPS read; with neither
                            // permission granted, location stays null.
                            if (ContextCompat.checkSelfPermission(
                                   mContext,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                                   mContext,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                                ) != PackageManager.PERMISSION_GRANTED) {
                                //no location permission granted
                            } else {
                                location =
                                    locationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure is printed and swallowed, and the method still returns the current field
            // value.
            e.printStackTrace()
        }
        return location
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * The new fix passed in is not stored; location changes only through refreshLocation.
     */
    override fun onLocationChanged(location: Location) {
        // The first fix has reached the providers' cache, so the listener lets go of them.
        locationManager?.removeUpdates(this)
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
    }

    override fun onProviderEnabled(provider: String) {

    }

    override fun onProviderDisabled(provider: String) {
    }

    /**
     * Both values feed every requestLocationUpdates call, with minDistance converted to a Float
     * there.
     */
    companion object {
        //Min 10 meters
        private val minDistance: Long = 10

        //Min 1 minute
        private var minTime = (1000 * 60).toLong()
    }

    /**
     * This returns the result of the last refreshLocation without touching LocationManager.
     */
    fun getLastLocation(): Location? {
        return location
    }
}
