package br.com.ixnorio.igreja.eventos.eventopagamento

import android.app.Activity
import android.content.DialogInterface

/**
 * Leaving the PicPay "processing" dialog closes the payment screen with RESULT_OK: the
 * registration exists and its payment is finished in PicPay.
 */
internal class ProcessandoPicpayCancelHandler(private val builder: ProcessandoPicpayDialogBuilder) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // Cleared so the double-tap guard does not stay set. RESULT_OK is sent even though the
        // payment is still pending in PicPay.
        builder.activity.fazendoInscricao = false
        builder.activity.setResult(Activity.RESULT_OK)
        builder.activity.finish()
    }
}
