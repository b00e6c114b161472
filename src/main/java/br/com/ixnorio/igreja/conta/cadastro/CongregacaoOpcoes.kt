/*
 * Shows a list dialog of the activity's congregations. Picking one writes its name into the
 * congregation field, stores it as the chosen congregation and hides the keyboard.
 */
package br.com.ixnorio.igreja.conta.cadastro

import br.com.ixnorio.igreja.utils.hideKeyboard
import org.jetbrains.anko.alert

internal class CongregacaoOpcoes(private val activity: CadastroActivity) : () -> Unit {
    override operator fun invoke() {
        activity.alert {
            items(activity.congregacoes) { _, congregacaoClicked, _ ->
                activity.binding.congregacao.setText(congregacaoClicked.nome)
                activity.congregacaoEscolhida = congregacaoClicked
                activity.hideKeyboard()
            }
            // Cancelling only hides the keyboard and leaves the field text and chosen congregation
            // as they were.
            onCancelled { activity.hideKeyboard() }
        }.show()
    }
}
