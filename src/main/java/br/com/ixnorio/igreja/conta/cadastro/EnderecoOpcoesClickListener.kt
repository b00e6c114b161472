/*
 * Click listener that only dismisses the bottom sheet dialog it was built with.
 */
package br.com.ixnorio.igreja.conta.cadastro

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class EnderecoOpcoesClickListener(private val dialog: BottomSheetDialog) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
