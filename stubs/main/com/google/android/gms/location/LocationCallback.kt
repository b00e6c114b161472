// Stand-in for com.google.android.gms.location.LocationCallback (Google Play services' fused
// location): receives the fixes of requestLocationUpdates.
package com.google.android.gms.location

abstract class LocationCallback {

    open fun onLocationResult(locationResult: LocationResult) {
    }
}
