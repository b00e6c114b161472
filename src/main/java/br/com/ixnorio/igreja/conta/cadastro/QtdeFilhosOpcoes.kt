/*
 * Shows a list dialog of child counts. The chosen count is written to the count field, then
 * compared with the number of children the view model already holds to show or hide the add-child
 * controls, and the keyboard is hidden afterwards.
 */
package br.com.ixnorio.igreja.conta.cadastro

import android.view.View
import br.com.ixnorio.igreja.utils.hideKeyboard
import org.jetbrains.anko.alert

internal class QtdeFilhosOpcoes(private val activity: CadastroActivity) : () -> Unit {
    override operator fun invoke() {
        activity.alert {
            // 0 until 11 excludes 11, giving the eleven strings "0" through "10".
            val qtd = (0 until 11).map { it.toString() }
            items(qtd) { _, qntClicked, _ ->
                activity.binding.qntFilhos.setText(qntClicked)
                // Every entry is a digit string, so the fallback to 0 is not reached for these
                // items.
                val qntInt = qntClicked.toIntOrNull() ?: 0
                // Show the add-child controls only while fewer children are registered than selected
                if (qntInt > (activity.viewModel.criancasValue.value?.size ?: 0)) {
                    with(activity.binding) {
                        btnAddFilhos.visibility = View.VISIBLE
                        btnAddFilhosLabel.visibility = View.VISIBLE
                        listaFilhos.visibility = View.VISIBLE
                    }
                } else {
                    // The children list keeps its visibility, so children already added stay
                    // shown.
                    with(activity.binding) {
                        btnAddFilhos.visibility = View.GONE
                        btnAddFilhosLabel.visibility = View.GONE
                    }
                }
                activity.hideKeyboard()
            }
            onCancelled { activity.hideKeyboard() }
        }.show()
    }
}
