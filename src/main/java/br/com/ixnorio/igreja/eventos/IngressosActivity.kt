package br.com.ixnorio.igreja.eventos

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.conteudoexclusivo.ConteudoExclusivoActivity
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.initDarkToolbar
import kotlinx.android.synthetic.main.activity_ingressos.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * The user's tickets of one event (extras "evento" and "ingressos"): rename a ticket's holder,
 * cancel it, or open its exclusive content.
 */
class IngressosActivity : BaseActivity() {

    private lateinit var evento: Evento
    private val ingressos = ArrayList<Ingresso>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ingressos)
        initDarkToolbar(toolbar, getString(R.string.evento_ingressos_titulo))

        // The cast throws if the "evento" extra is missing or is not an Evento. This screen cannot
        // work without the event.
        evento = intent.getSerializableExtra("evento") as Evento
        (intent.getSerializableExtra("ingressos") as? List<*>)?.filterIsInstance<Ingresso>()?.let { ingressos.addAll(it) }

        nomeEvento.text = evento.nome
        recyclerIngressos.layoutManager = LinearLayoutManager(this)
        // The adapter reads this same list, so every change to it below must be followed by a
        // notify call.
        recyclerIngressos.adapter = IngressosAdapter(this, ingressos, ::editarUtilizador, ::cancelarIngresso, ::abrirConteudo)
        atualizaVazio()
    }

    private fun atualizaVazio() {
        msgFail.visibility = if (ingressos.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun editarUtilizador(ingresso: Ingresso) {
        val campo = EditText(this).apply {
            setSingleLine()
            setText(ingresso.utilizador)
        }
        alert(getString(R.string.evento_ingresso_editar_utilizador)) {
            customView = campo
            positiveButton(R.string.evento_ingresso_salvar) {
                val nome = campo.text.toString().trim()
                // The name is trimmed first, so a name of only spaces is rejected here and never
                // sent.
                if (nome.isEmpty()) toast(R.string.evento_ingresso_utilizador_vazio)
                else salvaUtilizador(ingresso, nome)
            }
            negativeButton(android.R.string.cancel) {}
        }.show()
    }

    private fun salvaUtilizador(ingresso: Ingresso, nome: String) {
        val dialog = indeterminateProgressDialog(R.string.aguarde)
        eventoViewModel.editarUtilizadorIngresso(ingresso.id, nome) { sucesso ->
            dialog.dismiss()
            // The position is looked up when the reply arrives, not on click, because the list may
            // have changed while the request ran. A ticket no longer in the list falls into the
            // error branch.
            val posicao = ingressos.indexOf(ingresso)
            if (sucesso == true && posicao >= 0) {
                // Ingresso is immutable, so the entry is replaced by a copy. The rebind then gives
                // the row's buttons the new value.
                ingressos[posicao] = ingresso.copy(utilizador = nome)
                recyclerIngressos.adapter?.notifyItemChanged(posicao)
                toast(R.string.evento_ingresso_utilizador_salvo)
            } else {
                toast(R.string.evento_ingresso_utilizador_erro)
            }
        }
    }

    private fun cancelarIngresso(ingresso: Ingresso) {
        alert(getString(R.string.evento_ingresso_cancelar_mensagem)) {
            positiveButton(R.string.evento_ingresso_cancelar) { cancela(ingresso) }
            negativeButton(R.string.evento_ingresso_voltar) {}
        }.show()
    }

    private fun cancela(ingresso: Ingresso) {
        val dialog = indeterminateProgressDialog(R.string.aguarde)
        eventoViewModel.cancelarInscricaoEvento(ingresso.id) { cancelado ->
            dialog.dismiss()
            val posicao = ingressos.indexOf(ingresso)
            if (cancelado == true && posicao >= 0) {
                // Remove, then notify at the same position, so the adapter's count matches the
                // list.
                ingressos.removeAt(posicao)
                recyclerIngressos.adapter?.notifyItemRemoved(posicao)
                toast(R.string.evento_ingresso_cancelado)
                // Shows the empty message once the last ticket is cancelled.
                atualizaVazio()
            } else {
                toast(R.string.evento_ingresso_cancelar_erro)
            }
        }
    }

    /**
     * The content screen reads the event from the ticket, so a ticket sent without it gets this
     * screen's event.
     */
    private fun abrirConteudo(ingresso: Ingresso) {
        startActivity<ConteudoExclusivoActivity>("ingresso" to ingresso.copy(evento = ingresso.evento ?: evento))
    }
}
