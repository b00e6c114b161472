/*
 * Adds an OK button with an empty handler to an Anko alert builder, so pressing it only closes the
 * alert.
 */
package br.com.ixnorio.igreja.conta.cadastro

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object PermissionsResultDialog : (AlertBuilder<DialogInterface>) -> Unit {
    override operator fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton(android.R.string.ok) {
        }
    }
}
