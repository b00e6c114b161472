package br.com.ixnorio.igreja.oracoes

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast

import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.initDarkToolbar

import kotlinx.android.synthetic.main.activity_pedido_oracao.*

import org.jetbrains.anko.indeterminateProgressDialog

/**
 * Prayer request form for a public menu item, sent without login, under the church's verse.
 * Extra "titulo" (String?) is the toolbar title.
 */
class PedidoOracaoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pedido_oracao)
        initDarkToolbar(toolbar, intent.getStringExtra("titulo"))

        oracaoViewModel.getVersiculo(Prefs.idIgreja360) { texto ->
            versiculo.text = texto
            // An empty verse hides the view rather than leaving a blank gap above the form.
            versiculo.visibility = if (texto.isEmpty()) View.GONE else View.VISIBLE
        }
        oracaoViewModel.getMotivosOracao(Prefs.idIgreja360) { motivos ->
            motivo.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, motivos)
        }
        btnEnviar.setOnClickListener { enviar() }
    }

    private fun enviar() {
        when {
            // Only the name and the request text are required; city, state and reason may go
            // empty.
            nome.text.isBlank() -> Toast.makeText(this, R.string.oracao_msg_nome_empty, Toast.LENGTH_SHORT).show()
            descricao.text.isBlank() -> Toast.makeText(this, R.string.oracao_msg_texto_empty, Toast.LENGTH_SHORT).show()
            else -> {
                // The dialog can't be dismissed by the user, so the form stays blocked until the
                // callback dismisses it.
                val dialog = indeterminateProgressDialog(getString(R.string.oracao_msg_enviando)) {
                    setCancelable(false)
                }
                // Until the reasons load, the spinner has no selection, so the reason is sent as
                // an empty string.
                oracaoViewModel.cadastrarOracaoAnonima(
                    nome.text.toString(),
                    cidade.text.toString(),
                    estado.text.toString(),
                    (motivo.selectedItem as MotivoOracao?)?.descricao ?: "",
                    descricao.text.toString()
                ) { sucesso ->
                    dialog.dismiss()
                    if (sucesso) {
                        Toast.makeText(this, R.string.pedido_oracao_sucesso, Toast.LENGTH_LONG).show()
                        // Only a success closes the form. On failure, the typed text stays so the
                        // user can try again.
                        finish()
                    } else {
                        Toast.makeText(this, R.string.pedido_oracao_erro, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
