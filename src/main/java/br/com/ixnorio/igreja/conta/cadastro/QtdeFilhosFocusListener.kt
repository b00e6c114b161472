/*
 * Calls showOpcoes only when the view gains focus; losing focus does nothing.
 */
package br.com.ixnorio.igreja.conta.cadastro

import android.view.View

internal class QtdeFilhosFocusListener(private val showOpcoes : () -> Unit) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            showOpcoes.invoke()
        }
    }

}
