/*
 * Handles the reply to a boleto payment request. It first dismisses the progress dialog and clears
 * the activity's in-progress flag, and then it shows either a confirmation dialog or an error
 * alert. On success, the activity ends with RESULT_OK when that dialog is cancelled or its finish
 * button is tapped.
 */
package br.com.ixnorio.igreja.eventos.eventopagamento

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.widget.Button
import br.com.ixnorio.igreja.R
import org.jetbrains.anko.alert
import org.jetbrains.anko.browse

internal class BoletoPagamentoCallback(val activity: EventoPagamentoActivity,private val dialog: ProgressDialog) :
    (Boolean?, String?, String?) -> Unit {
    override fun invoke(success: Boolean?, message: String?, url: String?) {
        dialog.dismiss()
        activity.fazendoInscricao = false
        // A null success counts as failure and goes to the error alert.
        if (success == true) {
            val view = activity.layoutInflater.inflate(R.layout.dialog_inscricao_boleto, null)
            val di: DialogInterface = activity.alert {
                customView = view
                onCancelled {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }.show()
            // The listener is attached after show() so that di holds the dialog it must dismiss.
            view.findViewById<Button>(R.id.btnFinalizar).setOnClickListener {
                di.dismiss()
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            // The browser opens on top of the confirmation dialog, and only for a non-empty url.
            if (url != null && url.isNotEmpty()) {
                activity.browse(url)
            }
        } else {
            // A null message falls back to the generic boleto failure text, and OK only closes the
            // alert.
            activity.alert(message ?: activity.getString(R.string.evento_boleto_pagamento_fail)) {
                positiveButton(android.R.string.ok) {

                }
            }.show()
        }
    }
}
