/*
 * Makes a progress dialog non-cancellable, so the back key and outside touches cannot dismiss it.
 */
package br.com.ixnorio.igreja.conta.cadastro

import android.app.ProgressDialog

internal object LoadingDialogObserver : (ProgressDialog) -> Unit {
    override operator fun invoke(dialog: ProgressDialog) {
        dialog.setCancelable(false)
    }

}
