/*
 * Calls showOpcoes on every click, without using the clicked view.
 */
package br.com.ixnorio.igreja.conta.cadastro

import android.view.View

internal class QtdeFilhosClickListener(private val showOpcoes : () -> Unit) : View.OnClickListener {

    override fun onClick(v: View?) {
        showOpcoes.invoke()
    }

}
