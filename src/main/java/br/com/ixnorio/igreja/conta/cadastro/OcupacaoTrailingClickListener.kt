/*
 * Calls showOpcoes on each click; the view passed in is ignored.
 */
package br.com.ixnorio.igreja.conta.cadastro

import android.view.View

internal class OcupacaoTrailingClickListener(private val showOpcoes : () -> Unit) : View.OnClickListener {

    override fun onClick(v: View?) {
        showOpcoes.invoke()
    }

}
