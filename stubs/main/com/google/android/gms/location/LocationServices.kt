// Stand-in for com.google.android.gms.location.LocationServices (Google Play services' fused
// location, which needs the Play services app): hands out a FusedLocationProviderClient that
// answers from android.location.LocationManager.
package com.google.android.gms.location

import android.content.Context

object LocationServices {

    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
        FusedLocationProviderClient(context)
}
