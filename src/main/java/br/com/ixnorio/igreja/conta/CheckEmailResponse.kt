/*
 * Parcelable holder for the users list of an email-check response.
 */
package br.com.ixnorio.igreja.conta

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CheckEmailResponse(
    val users: List<User>
) : Parcelable
