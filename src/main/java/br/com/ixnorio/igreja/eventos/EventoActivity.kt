package br.com.ixnorio.igreja.eventos

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.eventos.EventoActivityViewModel.EventoViewModelResponse.OnGetDadosEventoError
import br.com.ixnorio.igreja.eventos.EventoActivityViewModel.EventoViewModelResponse.OnGetDadosEventoSucess
import br.com.ixnorio.igreja.eventos.EventoActivityViewModel.EventoViewModelResponse.OnGetIngressosEventoError
import br.com.ixnorio.igreja.eventos.EventoActivityViewModel.EventoViewModelResponse.OnGetIngressosEventoSucess
import br.com.ixnorio.igreja.eventos.eventopagamento.EventoPagamentoActivity
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.initDarkToolbar
import br.com.ixnorio.igreja.utils.prettyPrice
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.activity_evento.*
import kotlinx.coroutines.flow.collect
import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * One event, whose id comes in Prefs.onCLickID (read by EventoActivityViewModel): its data, the
 * ticket types to pick, the registration (free here, paid in EventoPagamentoActivity) and the
 * user's tickets.
 */
@AndroidEntryPoint(BaseActivity::class)
class EventoActivity : Hilt_EventoActivity() {

    private val viewModel: EventoActivityViewModel by viewModels()
    private var evento: Evento? = null
    private var tiposIngressos: List<TipoIngresso> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evento)
        initDarkToolbar(toolbar, getString(R.string.evento_titulo))
        btnContinuar.setOnClickListener { continuar() }
        // evento stays null until the first successful load, so a tap before that does nothing.
        btnVerIngressos.setOnClickListener { evento?.let { viewModel.onButtonVerIngressosClicked(it) } }
        initObservers()
    }

    private fun initObservers() {
        viewModel.buscaEventoloading.observe(this) { progress.visibility = if (it) View.VISIBLE else View.GONE }
        viewModel.buscaEventoIgressosUsuarioLoading.observe(this) { btnVerIngressos.isEnabled = !it }
        // Collection is suspended below STARTED, so triggers are not handled while the screen is
        // stopped.
        lifecycleScope.launchWhenStarted {
            viewModel.triggers.collect {
                when (it) {
                    is OnGetDadosEventoSucess -> preencheEvento(it.evento, it.ingressos)
                    OnGetDadosEventoError -> {
                        conteudo.visibility = View.GONE
                        layoutInscricao.visibility = View.GONE
                        msgFail.text = getString(R.string.evento_erro)
                        msgFail.visibility = View.VISIBLE
                    }
                    is OnGetIngressosEventoSucess -> abreIngressos(it.evento, it.ingressos)
                    OnGetIngressosEventoError -> toast(R.string.evento_ingressos_erro)
                }
            }
        }
    }

    private fun preencheEvento(evento: Evento, ingressos: List<Ingresso>) {
        // Kept for continuar, the tickets button and the reload after payment; until it is set,
        // these do nothing.
        this.evento = evento
        conteudo.visibility = View.VISIBLE
        layoutInscricao.visibility = View.VISIBLE
        msgFail.visibility = View.GONE

        Glide.with(this).load(evento.image?.url)
            .apply(RequestOptions.placeholderOf(R.drawable.bg_gradiente_mural_oracao))
            .into(imagem)
        nome.text = evento.nome
        data.text = evento.periodoFormatado()
        local.text = evento.local
        local.visibility = if (evento.local.isNullOrEmpty()) View.GONE else View.VISIBLE
        descricao.text = evento.descricao

        tiposIngressos = evento.tiposIngressos ?: listOf()
        recyclerTiposIngresso.layoutManager = LinearLayoutManager(this)
        // A null flagRepassarTaxa counts as false.
        recyclerTiposIngresso.adapter = TipoIngressoAdapter(this, tiposIngressos, evento.flagRepassarTaxa == true) {
            atualizaTotal(it)
        }
        msgSemIngressos.visibility = if (tiposIngressos.isEmpty()) View.VISIBLE else View.GONE
        // Only users who already hold tickets for this event see the button.
        btnVerIngressos.visibility = if (ingressos.isNotEmpty()) View.VISIBLE else View.GONE
        // Runs once with the initial quantities, so the total and Continue start out in step with
        // the list.
        atualizaTotal(tiposIngressos)
    }

    private fun atualizaTotal(tipos: List<TipoIngresso>) {
        // Two tickets at 25 plus one free one give quantity 3 and total 50; evento_valor_gratis
        // appears only when every picked ticket is free.
        val quantidade = tipos.sumOf { it.quantidadeComprar }
        val total = tipos.map { (it.valor ?: 0f) * it.quantidadeComprar }.sum()
        valorTotal.text = if (total > 0f) prettyPrice(total, this) else getString(R.string.evento_valor_gratis)
        // INVISIBLE keeps the row's space while nothing is picked.
        valorTotal.visibility = if (quantidade > 0) View.VISIBLE else View.INVISIBLE
        btnContinuar.isEnabled = quantidade > 0
    }

    /**
     * Each ticket picked becomes one IngressoComprar held by the user; the holder can be renamed
     * later on the tickets screen.
     */
    private fun continuar() {
        // There is nothing to buy until the event has loaded.
        val evento = evento ?: return
        val usuario = Prefs.usuario
        // Both the login and the user must be stored; if either is missing, the user is asked to
        // log in first.
        if (Prefs.user == null || usuario == null) {
            showDialogLogin(getString(R.string.evento_login_titulo), getString(R.string.evento_login_mensagem))
            return
        }
        // One entry per ticket: 3 tickets of one type give 3 entries, each held by the user's
        // name.
        val ingressosComprar = tiposIngressos.flatMap { tipo ->
            List(tipo.quantidadeComprar) { IngressoComprar(tipo.id, tipo, usuario.nome) }
        }
        if (ingressosComprar.isEmpty()) return

        val eventoBusiness = EventoBusiness(evento, ingressosComprar)
        // Any priced ticket sends the purchase to the payment screen; an all-free purchase
        // registers here without payment.
        if (eventoBusiness.valorIngressos > 0f) {
            startActivityForResult(intentFor<EventoPagamentoActivity>("eventoBusiness" to eventoBusiness), REQUEST_PAGAMENTO)
        } else {
            val dialog = indeterminateProgressDialog(R.string.evento_inscricao_processando)
            eventoViewModel.fazerIncricaoEvento(evento.id, ingressosComprar) { inscricoes, erro ->
                dialog.dismiss()
                if (inscricoes.isNullOrEmpty()) {
                    alert(erro ?: getString(R.string.evento_inscricao_fail)) {
                        positiveButton(android.R.string.ok) {}
                    }.show()
                } else {
                    toast(R.string.evento_inscricao_confirmada)
                    viewModel.getEventosInfo(evento.id)
                    abreIngressos(evento, inscricoes)
                }
            }
        }
    }

    private fun abreIngressos(evento: Evento, ingressos: List<Ingresso>) {
        startActivity<IngressosActivity>("evento" to evento, "ingressos" to ArrayList(ingressos))
    }

    /**
     * The payment screen answers RESULT_OK once a registration was made (paid, pending or under
     * review), so the event and the user's tickets are loaded again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other results, such as backing out of payment, leave the screen as it is.
        if (requestCode == REQUEST_PAGAMENTO && resultCode == Activity.RESULT_OK) {
            evento?.let { viewModel.getEventosInfo(it.id) }
        }
    }

    companion object {
        /**
         * It only needs to match the check in onActivityResult.
         */
        private const val REQUEST_PAGAMENTO = 301
    }
}
