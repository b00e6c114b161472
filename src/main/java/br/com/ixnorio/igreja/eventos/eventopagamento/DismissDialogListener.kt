/*
 * Click listener that dismisses whatever dialog the shared reference holds, and does nothing while
 * that reference is still null.
 */
package br.com.ixnorio.igreja.eventos.eventopagamento

import android.content.DialogInterface
import android.view.View
import kotlin.jvm.internal.Ref

internal class DismissDialogListener(private val dialog: Ref.ObjectRef<DialogInterface?>) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.element?.dismiss()
    }
}
