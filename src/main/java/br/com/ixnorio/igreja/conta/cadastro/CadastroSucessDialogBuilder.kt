/*
 * Configures the success alert so that pressing OK and cancelling the alert both finish the
 * CadastroActivity passed in.
 */
package br.com.ixnorio.igreja.conta.cadastro

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

// Builds the design of the alert.
class CadastroSucessDialogBuilder(
    private val activity: CadastroActivity
) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton(
            android.R.string.ok,
            onClicked = {
                // Closes activity.
                activity.finish()
            }
        )
        // The cancel path is needed too, or dismissing the alert without pressing OK would leave
        // the activity open.
        builder.onCancelled {
            // Closes activity.
            activity.finish()
        }
    }
}
