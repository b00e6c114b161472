package br.com.ixnorio.igreja.conta.cadastro

import android.view.View
import br.com.ixnorio.igreja.databinding.ActivityCadastroBinding
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.getNumeroFormatado

/**
 * Listens to click events of the form's button.
 */
class BotaoClickListener(
    private val binding: ActivityCadastroBinding,
    private val activity: CadastroActivity
) : View.OnClickListener {

    /**
     * Called when the button of CadastroActivity is clicked.
     *
     * 1. Update the account if the user is already registered.
     * 2. Register if the user is not registered.
     */
    override fun onClick(view: View?) {
        // Get the phone number.
        val number = binding.telefone.phoneNumber

        // If there is no logged user in the preferences,
        // then register a new account.
        if (Prefs.usuario == null && Prefs.user == null) {

            // Take the data we need.
            val nome = binding.nome.text.toString()
            val sobrenome = binding.sobrenome.text.toString()
            val email = binding.email.text.toString()
            // A missing phone number becomes an empty string, so the handler always receives a
            // non-null value and must validate it itself.
            val telefone = number?.getNumeroFormatado() ?: ""
            val nascimento = binding.nascimento.text.toString()
            val senha = binding.senha.text.toString()
            // Both password fields are passed unchecked; comparing them is left to
            // confirmarClicked.
            val confirmarSenha = binding.confirmarSenha.text.toString()

            // Then call the actual registering handler.
            activity.confirmarClicked(
                nome, sobrenome, email, telefone, nascimento,
                senha, confirmarSenha
            )
        } else {
            // Get the list of dynamic fields.
            val campos = activity.viewModel.camposPersonalizadosValue.value

            // Take the data we need.
            val nome = binding.nome.text.toString()
            val sobrenome = binding.sobrenome.text.toString()
            // As in registration, an absent number is sent as an empty string.
            val telefone = number?.getNumeroFormatado() ?: ""
            val nascimento = binding.nascimento.text.toString()
            // Update mode reads marriage date and children count instead of email and passwords,
            // which are not sent here.
            val casamento = binding.casamento.text.toString()
            val filhos = binding.qntFilhos.text.toString()

            // Then call the actual account updating handler.
            activity.atualizarClicked(
                campos, nome, sobrenome, telefone, nascimento,
                casamento, filhos
            )
        }
    }
}
