/*
 * Holds a token and an optional refreshToken, parceled as two strings in field order. When reading
 * back, the first string is taken as non-null through !!, while the second may be null.
 */
package br.com.ixnorio.igreja.conta

import android.os.Parcel
import android.os.Parcelable

data class LoginResponse(
        val token: String,
        val refreshToken: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(token)
        writeString(refreshToken)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<LoginResponse> {
        override fun createFromParcel(parcel: Parcel): LoginResponse = parcel.run {
            LoginResponse(
                    readString()!!,
                    readString()
            )
        }

        override fun newArray(size: Int): Array<LoginResponse?> = arrayOfNulls(size)
    }

}
