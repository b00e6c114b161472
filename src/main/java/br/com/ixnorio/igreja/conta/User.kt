/*
 * Makes a user's email and active flag Parcelable, writing and reading them in the same order.
 */
package br.com.ixnorio.igreja.conta

import android.os.Parcel
import android.os.Parcelable

data class User(val email: String, val isActive: Boolean) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        // Written as 1 or 0; createFromParcel maps any nonzero int back to true.
        parcel.writeInt(if (isActive) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            // The !! throws if the parcel holds a null email.
            return User(parcel.readString()!!, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<User> = Creator()
    }

}
