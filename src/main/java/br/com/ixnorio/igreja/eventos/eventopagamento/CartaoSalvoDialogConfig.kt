/*
 * Function object that makes the progress dialog it receives cancelable, so the user can close it.
 */
package br.com.ixnorio.igreja.eventos.eventopagamento

import android.app.ProgressDialog

internal object CartaoSalvoDialogConfig : (ProgressDialog) -> Unit{
    override fun invoke(progressDialog: ProgressDialog) {
        progressDialog.setCancelable(true)
    }
}
