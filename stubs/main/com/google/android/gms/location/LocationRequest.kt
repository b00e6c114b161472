// Stand-in for com.google.android.gms.location.LocationRequest (Google Play services' fused
// location): the settings of a location update request.
package com.google.android.gms.location

class LocationRequest private constructor() {

    /**
     * Wanted time between fixes, in milliseconds.
     */
    var interval: Long = 3_600_000L

    var fastestInterval: Long = 600_000L

    var maxWaitTime: Long = 0L

    var priority: Int = PRIORITY_BALANCED_POWER_ACCURACY

    /**
     * Fixes delivered before the updates stop by themselves.
     */
    var numUpdates: Int = Int.MAX_VALUE

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        private const val PRIORITY_BALANCED_POWER_ACCURACY = 102

        @JvmStatic
        fun create(): LocationRequest = LocationRequest()
    }
}
