/*
 * Click listener that runs the supplied function on every click and ignores the view.
 */
package br.com.ixnorio.igreja.conta.cadastro

import android.view.View

internal class ShowOpcoesClickListener(private val showOpcoes: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        showOpcoes()
    }

}
