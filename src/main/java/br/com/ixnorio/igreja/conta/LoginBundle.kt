/*
 * Carries a Usuario360 and a LoginResponse between screens as one Parcelable. writeToParcel writes
 * the user first and then the response into the same parcel. createFromParcel has to read them
 * back in that exact order, because each CREATOR consumes its own fields in sequence.
 */
package br.com.ixnorio.igreja.conta

import android.os.Parcel
import android.os.Parcelable

data class LoginBundle(
        val user: Usuario360,
        val loginResponse: LoginResponse
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        user.writeToParcel(this, 0)
        loginResponse.writeToParcel(this, 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<LoginBundle> {
        override fun createFromParcel(parcel: Parcel): LoginBundle = parcel.run {
            LoginBundle(
                    Usuario360.CREATOR.createFromParcel(this),
                    LoginResponse.CREATOR.createFromParcel(this)
            )
        }

        override fun newArray(size: Int): Array<LoginBundle?> = arrayOfNulls(size)
    }

}
