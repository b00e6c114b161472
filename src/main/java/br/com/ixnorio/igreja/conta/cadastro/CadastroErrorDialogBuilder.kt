/*
 * Configures an Anko error alert with only an OK button, whose click is handled by
 * CadastroErrorDialogOk.
 */
package br.com.ixnorio.igreja.conta.cadastro

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

// Build desing of alert.
object CadastroErrorDialogBuilder : (AlertBuilder<DialogInterface>) -> Unit {
    /**
     * Passed to the alert builder as a function value.
     */
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton(
            android.R.string.ok,
            onClicked = CadastroErrorDialogOk
        )
    }
}
