/*
 * Shows the given list in an Anko alert dialog. Picking an item writes its descricao into the
 * estadoCivil field, stores its id in estadoCivilEscolhido, then shows or hides the marriage
 * views. Both a pick and a cancel end by hiding the keyboard.
 */
package br.com.ixnorio.igreja.conta.cadastro

import android.view.View
import br.com.ixnorio.igreja.conta.ObjetoSpinner
import br.com.ixnorio.igreja.utils.hideKeyboard
import org.jetbrains.anko.alert

internal class EstadoCivilOpcoes (private val activity: CadastroActivity,
                               private val lista : List<ObjetoSpinner>) : () -> Unit {

    override fun invoke() {
        activity.alert {
            items(lista) {
                _, item, _ ->
                activity.binding.estadoCivil.setText(item.descricao)
                // The id is stored first because the visibility check below reads it back from the
                // activity.
                activity.estadoCivilEscolhido = item.id

                // Marriage fields are shown only for marital status id 1
                if (activity.estadoCivilEscolhido.toInt() == 1) {
                    activity.binding.casamento.visibility = View.VISIBLE
                    activity.binding.casamentoLayout.visibility = View.VISIBLE
                } else {
                    activity.binding.casamento.visibility = View.GONE
                    activity.binding.casamentoLayout.visibility = View.GONE
                }

                // Runs after every pick, whichever branch set the visibility.
                hideKeyboard(activity)
            }

            onCancelled {
                hideKeyboard(activity)
            }
        }.show()
    }

}
