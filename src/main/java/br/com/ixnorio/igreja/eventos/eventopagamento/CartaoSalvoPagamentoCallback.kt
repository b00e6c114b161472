/*
 * Handles the reply to a saved-card payment. It first dismisses the progress dialog, clears the
 * activity's in-progress flag and records the chosen card's id as the last card used. A non-empty
 * ticket list ends the activity with RESULT_OK and opens the confirmation screen. A null or empty
 * list shows an error alert when erro is true, or otherwise an under-review dialog that finishes
 * the activity when it is closed.
 */
package br.com.ixnorio.igreja.eventos.eventopagamento

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.widget.Button
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.eventos.Ingresso
import br.com.ixnorio.igreja.pagamento.CartaoUsuario
import br.com.ixnorio.igreja.utils.Prefs
import org.jetbrains.anko.alert

internal class CartaoSalvoPagamentoCallback(
    val activity: EventoPagamentoActivity,
    private val dialog: ProgressDialog,
    private val cartaoEscolhido: CartaoUsuario
) : (List<Ingresso>?, String?, Boolean?, CartaoUsuario?) -> Unit {
    override fun invoke(
        inscricoes: List<Ingresso>?,
        message: String?,
        erro: Boolean?,
        cartao: CartaoUsuario?
    ) {

        dialog.dismiss()
        activity.fazendoInscricao = false
        // The id is stored on every outcome, errors included, and it comes from the card given at
        // construction.
        Prefs.setIdUltimoCartaoUsado(cartaoEscolhido.id)
        if (inscricoes.isNullOrEmpty()) {
            // A null erro counts as false, so it leads to the under-review dialog.
            if (erro == true) {
                activity.alert(message ?: activity.getString(R.string.evento_cartao_pagamento_fail)) {
                    positiveButton(android.R.string.ok) {}
                }.show()
            } else {
                val view = activity.layoutInflater.inflate(R.layout.dialog_inscricao_cartao_analise, null)
                val di: DialogInterface = activity.alert {
                    customView = view
                    onCancelled {
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                }.show()
                view.findViewById<Button>(R.id.btnFinalizarCartao).setOnClickListener {
                    di.dismiss()
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
        } else {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
            activity.navigateToConfirmacaoActivity(inscricoes)
        }
    }
}
