/*
 * Carries a user's id, full name, email and active flag, and implements Parcelable so it can be
 * written into an Android Parcel and rebuilt from one.
 */
package br.com.ixnorio.igreja.conta

import android.os.Parcel
import android.os.Parcelable

data class Usuario360(
    val id: Int,
    val fullName: String,
    val email: String,
    val isActive: Boolean
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(fullName)
        dest.writeString(email)
        // The Boolean is written as an Int, with 1 for true and 0 for false.
        dest.writeInt(if (isActive) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Usuario360> {
        /**
         * Reads the fields in the order writeToParcel wrote them: id, fullName, email, then the
         * flag.
         */
        override fun createFromParcel(parcel: Parcel): Usuario360 {
            return Usuario360(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<Usuario360?> {
            return arrayOfNulls(size)
        }
    }
}
