package br.com.ixnorio.igreja.conta.cadastro

import android.content.DialogInterface

// Function called when the positive
// button is clicked on the dialog.
object CadastroErrorDialogOk : (DialogInterface) -> Unit {
    /**
     * The dialog dismisses itself after the positive button, so no action is needed here.
     */
    override fun invoke(dialog: DialogInterface) {
        // Nothing to do; the dialog just closes.
    }

}
