package br.com.ixnorio.igreja.conta

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Handed from VerifyEmailActivity to CadastroActivity under "VERIFY_EMAIL_BUNDLE": the checked
 * e-mail and whether it has no platform account yet.
 */
@Parcelize
data class VerifyEmailBundle(
    val email: String,
    val isNewUser: Boolean
) : Parcelable
