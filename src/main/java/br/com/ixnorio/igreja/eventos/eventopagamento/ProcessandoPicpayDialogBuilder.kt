/*
 * An Anko alert setup callback that shows the given view as the dialog body and, on cancel,
 * delegates to a handler built around this builder.
 */
package br.com.ixnorio.igreja.eventos.eventopagamento

import android.content.DialogInterface
import android.view.View
import org.jetbrains.anko.AlertBuilder

internal class ProcessandoPicpayDialogBuilder(val activity: EventoPagamentoActivity, private val view: View) : (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.customView = view
        builder.onCancelled(ProcessandoPicpayCancelHandler(this))
    }
}
