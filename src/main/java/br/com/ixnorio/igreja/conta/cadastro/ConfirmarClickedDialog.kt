/*
 * Adds a yes button with an empty handler to an Anko alert builder, so pressing it only closes the
 * dialog.
 */
package br.com.ixnorio.igreja.conta.cadastro

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object ConfirmarClickedDialog : (AlertBuilder<DialogInterface>) -> Unit {
    override operator fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton(android.R.string.yes) {}
    }
}
