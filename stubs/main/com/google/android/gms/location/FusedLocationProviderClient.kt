// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (Google Play services'
// fused location, which needs the Play services app): the last known location, location updates
// and their removal, answered from android.location.LocationManager's providers, as real
// com.google.android.gms.tasks Tasks.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class FusedLocationProviderClient internal constructor(context: Context) {

    private val locationManager =
        context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * The newest location any provider knows, or null when none knows one. Without the location
     * permission the task fails with the SecurityException.
     */
    val lastLocation: Task<Location>
        @SuppressLint("MissingPermission")
        get() {
            val source = TaskCompletionSource<Location>()
            try {
                val newest = locationManager.allProviders
                    .mapNotNull { locationManager.getLastKnownLocation(it) }
                    .maxByOrNull { it.time }
                source.setResult(newest)
            } catch (e: SecurityException) {
                source.setException(e)
            }
            return source.task
        }

    /**
     * Delivers fixes from every enabled provider (GPS and network for high accuracy, network only
     * otherwise) to callback on looper's thread, at request's interval; after request.numUpdates
     * fixes the updates stop.
     */
    @SuppressLint("MissingPermission")
    fun requestLocationUpdates(
        request: LocationRequest,
        callback: LocationCallback,
        looper: Looper?
    ): Task<Void> {
        val source = TaskCompletionSource<Void>()
        try {
            val wanted = if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY)
                listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            else listOf(LocationManager.NETWORK_PROVIDER)
            val providers = wanted.filter { locationManager.getProviders(true).contains(it) }

            val listeners = mutableListOf<LocationListener>()
            var delivered = 0
            providers.forEach { provider ->
                val listener = object : LocationListener {
                    override fun onLocationChanged(location: Location) {
                        if (delivered >= request.numUpdates) return
                        delivered++
                        if (delivered >= request.numUpdates) {
                            listeners.forEach { locationManager.removeUpdates(it) }
                        }
                        callback.onLocationResult(LocationResult(listOf(location)))
                    }

                    @Deprecated("Deprecated in Java")
                    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                    }

                    override fun onProviderEnabled(provider: String) {
                    }

                    override fun onProviderDisabled(provider: String) {
                    }
                }
                listeners.add(listener)
                // fastestInterval and maxWaitTime go unused in this stub; Play services honours
                // them.
                locationManager.requestLocationUpdates(
                    provider, request.interval, 0f, listener, looper ?: Looper.getMainLooper()
                )
            }
            // Reusing a callback leaves its earlier listeners running in this stub; Play services
            // replaces the earlier request.
            registrados[callback] = listeners
            source.setResult(null)
        } catch (e: SecurityException) {
            source.setException(e)
        }
        return source.task
    }

    private val registrados = mutableMapOf<LocationCallback, List<LocationListener>>()

    /** Stops the updates that requestLocationUpdates started for callback. */
    fun removeLocationUpdates(callback: LocationCallback): Task<Void> {
        registrados.remove(callback)?.forEach { locationManager.removeUpdates(it) }
        return TaskCompletionSource<Void>().apply { setResult(null) }.task
    }
}
