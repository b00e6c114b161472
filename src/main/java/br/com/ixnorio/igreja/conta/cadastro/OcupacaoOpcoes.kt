/*
 * Shows the given list in an Anko alert dialog. Picking an item puts its descricao in the ocupacao
 * field and its id in ocupacaoEscolhida, then hides the keyboard; cancelling hides it too.
 */
package br.com.ixnorio.igreja.conta.cadastro

import br.com.ixnorio.igreja.conta.ObjetoSpinner
import br.com.ixnorio.igreja.utils.hideKeyboard
import org.jetbrains.anko.alert

internal class OcupacaoOpcoes(private val activity: CadastroActivity,
                              private val lista : List<ObjetoSpinner>) : () -> Unit {

    override fun invoke() {
        activity.alert {
            items(lista) { _, item, _ ->
                activity.binding.ocupacao.setText(item.descricao)
                activity.ocupacaoEscolhida = item.id
                hideKeyboard(activity)
            }
            onCancelled {
                hideKeyboard(activity)
            }

        }.show()
    }

}
