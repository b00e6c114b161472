/*
 * Focus listener that runs the supplied function only when the view gains focus, never when it
 * loses focus.
 */
package br.com.ixnorio.igreja.conta.cadastro

import android.view.View

internal class ShowOpcoesFocusListener(private val showOpcoes: () -> Unit) :
    View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            showOpcoes()
        }
    }

}
