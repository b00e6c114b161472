/*
 * Anko alert-builder block that sets the given view as the dialog's custom content.
 */
package br.com.ixnorio.igreja.eventos.eventopagamento

import android.content.DialogInterface
import android.view.View
import org.jetbrains.anko.AlertBuilder

internal class CustomViewAlert(private val view: View) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.customView = view
    }
}
