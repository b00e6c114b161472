package br.com.ixnorio.igreja.eventos.eventopagamento

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.eventos.EventoBusiness
import br.com.ixnorio.igreja.eventos.EventosRepository
import br.com.ixnorio.igreja.eventos.Ingresso
import br.com.ixnorio.igreja.eventos.IngressoResumoAdapter
import br.com.ixnorio.igreja.eventos.IngressosActivity
import br.com.ixnorio.igreja.eventos.cartoes.CartoesViewModel
import br.com.ixnorio.igreja.eventos.eventopagamento.EventoPagamentoViewModel.EventoPagamentoResponse
import br.com.ixnorio.igreja.eventos.novocartao.CadastroCartaoActivity
import br.com.ixnorio.igreja.eventos.parcelamento.Parcela
import br.com.ixnorio.igreja.eventos.parcelamento.SelcionaParcelasFragment
import br.com.ixnorio.igreja.igreja.GatewayPagamento
import br.com.ixnorio.igreja.pagamento.CartaoUsuario
import br.com.ixnorio.igreja.pagamento.CartoesAdapter
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.initDarkToolbar
import br.com.ixnorio.igreja.utils.prettyPrice
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.reflect.KMutableProperty0
import kotlinx.android.synthetic.main.activity_evento_pagamento.*
import kotlinx.coroutines.flow.collect
import org.jetbrains.anko.alert
import org.jetbrains.anko.browse
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * Pays a registration (extra "eventoBusiness"): the chosen tickets, the fee of the chosen payment
 * method, and card (a saved card, in installments), boleto, PicPay or cash. Ends with RESULT_OK
 * once a registration was made.
 */
@AndroidEntryPoint(BaseActivity::class)
class EventoPagamentoActivity : Hilt_EventoPagamentoActivity(), CartoesAdapter.CartoesInterface,
    SelcionaParcelasFragment.SelecionaParcelasFragmentInterface {

    private val viewModel: EventoPagamentoViewModel by ViewModelLazy(
        EventoPagamentoViewModel::class, ViewModelStoreProvider(this), DefaultViewModelFactory(this)
    )
    private val cartoesViewModel: CartoesViewModel by viewModels()

    lateinit var eventoBusiness: EventoBusiness
    /**
     * Guards finalizar against a second tap. Each payment sets it before its request, and the
     * callbacks shown here clear it.
     */
    var fazendoInscricao = false

    private var metodoEscolhido: GatewayPagamento? = null
    private var cartoesUsuario: List<CartaoUsuario> = listOf()
    private var cartaoEscolhido: CartaoUsuario? = null
    private var parcelaEscolhida: Parcela? = null
    private var dialog: ProgressDialog? = null
    private val cartoesAdapter by lazy { CartoesAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evento_pagamento)
        initDarkToolbar(toolbar, getString(R.string.evento_pagamento_titulo))
        // The cast throws if the extra is missing. Everything on this screen reads eventoBusiness.
        eventoBusiness = intent.getSerializableExtra("eventoBusiness") as EventoBusiness

        nomeEvento.text = eventoBusiness.evento.nome
        recyclerResumo.layoutManager = LinearLayoutManager(this)
        // A null flag counts as false.
        recyclerResumo.adapter = IngressoResumoAdapter(this, eventoBusiness.ingressosComprar, eventoBusiness.evento.flagRepassarTaxa == true)
        recyclerCartoes.layoutManager = LinearLayoutManager(this)
        recyclerCartoes.adapter = cartoesAdapter

        btnNovoCartao.setOnClickListener { novoCartao() }
        btnParcelas.setOnClickListener { viewModel.getParcelasEvento(eventoBusiness) }
        btnFinalizar.setOnClickListener { finalizar() }
        // The installment list is a back-stack fragment over the form; the container shows only
        // while it is open.
        supportFragmentManager.addOnBackStackChangedListener {
            containerParcelas.visibility = if (supportFragmentManager.backStackEntryCount > 0) View.VISIBLE else View.GONE
        }
        // These values are shown before any method is chosen, so no method's fee is applied yet.
        atualizaValores()
        initObservers()
    }

    /**
     * Back from the new-card screen the holder's documents may have changed.
     */
    override fun onRestart() {
        super.onRestart()
        viewModel.updateDocumentosValue()
    }

    private fun initObservers() {
        viewModel.loading.observe(this) { loadingDialogObserver(it) }
        cartoesViewModel.loading.observe(this) { progressCartoes.visibility = if (it) View.VISIBLE else View.GONE }
        viewModel.cartoes.observe(this) {
            // A null list is treated as having no saved cards.
            cartoesUsuario = it ?: listOf()
            atualizaCartoes()
        }
        // Collection pauses while the screen is stopped, so UI reactions never run in the
        // background.
        lifecycleScope.launchWhenStarted {
            viewModel.triggers.collect {
                when (it) {
                    is EventoPagamentoResponse.OnGetInitialInfoSucess -> configuraMetodos(it.listaGateway)
                    EventoPagamentoResponse.OnGetInitialInfoError -> {
                        toast(R.string.evento_erro)
                        // Without the church's payment methods nothing can be paid, so the screen
                        // closes.
                        finish()
                    }
                    is EventoPagamentoResponse.OnGetParcelasSucess -> mostraParcelas(it.parcelas)
                    EventoPagamentoResponse.OnGetParcelasError -> toast(R.string.evento_parcelas_erro)
                }
            }
        }
        lifecycleScope.launchWhenStarted {
            cartoesViewModel.triggers.collect {
                when (it) {
                    is CartoesViewModel.CartoesActivityResponse.OnDeleteCartaoError ->
                        alert(it.msg ?: getString(R.string.generic_request_error_msg)) {
                            positiveButton(android.R.string.ok) {}
                        }.show()
                }
            }
        }
    }

    private fun loadingDialogObserver(loading: Boolean) {
        // Keeps at most one dialog. Loading false dismisses it and forgets it.
        dialog = if (loading && dialog == null)
            indeterminateProgressDialog(R.string.aguarde) { setCancelable(false) }
        else {
            dialog?.dismiss()
            null
        }
    }

    /**
     * The church's methods for events, narrowed to those the event accepts; the first one starts
     * chosen.
     */
    private fun configuraMetodos(lista: List<GatewayPagamento>) {
        val aceitos = eventoBusiness.evento.metodosPagamento
        // A null accepted list means the event accepts every method the church offers.
        val metodos = lista.filter { aceitos == null || aceitos.contains(it.codigoMetodoPagamento) }
        radioMetodos.removeAllViews()
        msgMetodos.visibility = if (metodos.isEmpty()) View.VISIBLE else View.GONE
        // With no method the purchase cannot be finished.
        btnFinalizar.isEnabled = metodos.isNotEmpty()
        // The first button is checked after this loop. Its listener fires then, so escolheMetodo
        // also runs for the initial method.
        metodos.forEach { metodo ->
            val radio = RadioButton(this)
            // Distinct ids let the group tell the buttons apart when it keeps one of them checked.
            radio.id = View.generateViewId()
            radio.text = nomeMetodo(metodo)
            // Unchecking the previous button also calls the listener, with false, and that call is
            // ignored.
            radio.setOnCheckedChangeListener { _, isChecked -> if (isChecked) escolheMetodo(metodo) }
            radioMetodos.addView(radio)
        }
        (radioMetodos.getChildAt(0) as? RadioButton)?.isChecked = true
    }

    private fun nomeMetodo(metodo: GatewayPagamento): String {
        // A non-empty description from the API wins. An unknown code with no description is shown
        // as the raw code.
        metodo.descricaoMetodoPagamento?.takeIf { it.isNotEmpty() }?.let { return it }
        return when (metodo.codigoMetodoPagamento) {
            EventosRepository.CARTAO -> getString(R.string.evento_pagamento_cartao)
            EventosRepository.BOLETO -> getString(R.string.evento_pagamento_boleto)
            EventosRepository.PICPAY -> getString(R.string.evento_pagamento_picpay)
            EventosRepository.DINHEIRO -> getString(R.string.evento_pagamento_dinheiro)
            else -> metodo.codigoMetodoPagamento
        }
    }

    private fun escolheMetodo(metodo: GatewayPagamento) {
        metodoEscolhido = metodo
        // The installments were offered for the previous method's total, so that choice is
        // dropped.
        parcelaEscolhida = null
        // The fee must be recalculated before atualizaValores reads the fee and the total.
        calculaTaxas(CalculaTaxasEventoBusinessRef(this), metodo)
        layoutCartao.visibility = if (metodo.codigoMetodoPagamento == EventosRepository.CARTAO) View.VISIBLE else View.GONE
        atualizaCartoes()
        atualizaValores()
    }

    /**
     * Replaces the purchase held in the given property with one carrying the method's fee.
     */
    private fun calculaTaxas(eventoBusinessRef: KMutableProperty0<Any?>, gateway: GatewayPagamento?) {
        // The cast throws if the property holds anything other than an EventoBusiness.
        eventoBusinessRef.set((eventoBusinessRef.get() as EventoBusiness).calculaTaxas(gateway))
    }

    private fun atualizaValores() {
        valorIngressos.text = prettyPrice(eventoBusiness.valorIngressos, this)
        valorTaxa.text = prettyPrice(eventoBusiness.valorTaxa, this)
        // The fee row shows only when there is a fee.
        layoutTaxa.visibility = if (eventoBusiness.valorTaxa > 0f) View.VISIBLE else View.GONE
        // The chosen installment's total takes precedence over the purchase total.
        valorTotal.text = prettyPrice(parcelaEscolhida?.valorTotal ?: eventoBusiness.valorTotal, this)
        btnParcelas.text = parcelaEscolhida?.getParcelaViewText(this) ?: getString(R.string.text_parcelamento)
    }

    /**
     * Saved cards of the chosen method's gateway; the card picked here wins over the one stored
     * as chosen.
     */
    private fun atualizaCartoes() {
        val idGateway = metodoEscolhido?.idGatewayPagamento
        val lista = cartoesUsuario.filter { it.idGatewayPagamento == idGateway }
        // A card picked earlier is kept only if it belongs to this gateway. Otherwise the card
        // stored as chosen is used, or none.
        cartaoEscolhido = cartaoEscolhido?.let { escolhido -> lista.firstOrNull { it.id == escolhido.id } }
            ?: lista.firstOrNull { it.isCartaoEscolhido }
        // These copies mark only this screen's choice, whatever flags the stored rows carry.
        cartoesAdapter.submitList(lista.map { it.copy(isCartaoEscolhido = it.id == cartaoEscolhido?.id) })
        msgSemCartoes.visibility = if (lista.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onCartaoEscolhido(cartao: CartaoUsuario) {
        cartaoEscolhido = cartao
        // Also stored, so this card starts chosen next time.
        cartoesViewModel.marcarCartaoComoEscolhido(cartao)
        atualizaCartoes()
    }

    override fun onDeleteCartaoClicked(cartao: CartaoUsuario) {
        // Only the last four characters of the card are shown. A shorter value is shown whole.
        alert(getString(R.string.evento_cartao_excluir, cartao.cartao.takeLast(4))) {
            positiveButton(R.string.evento_cartao_excluir_confirmar) {
                // Cleared at once, so a payment started before the card list refreshes cannot use
                // the deleted card.
                if (cartaoEscolhido?.id == cartao.id) cartaoEscolhido = null
                cartoesViewModel.deleteCartaoUsuario(cartao)
            }
            negativeButton(android.R.string.cancel) {}
        }.show()
    }

    /**
     * The new card is tokenized and saved by CadastroCartaoActivity; it then shows up in the saved
     * cards.
     */
    private fun novoCartao() {
        // The new card is registered for the chosen method's gateway, so nothing happens until a
        // method is chosen.
        val metodo = metodoEscolhido ?: return
        startActivity(Intent(this, CadastroCartaoActivity::class.java).putExtra("idGatewayPagamento", metodo.idGatewayPagamento))
    }

    private fun mostraParcelas(parcelas: List<Parcela>) {
        // The list opens with the current installment count checked.
        parcelas.forEach { it.isChecked = it.qtdeParcelas == parcelaEscolhida?.qtdeParcelas }
        // The back stack lets Back close the list. The back-stack listener then hides the
        // container.
        supportFragmentManager.beginTransaction()
            .replace(R.id.containerParcelas, SelcionaParcelasFragment.newInstance(parcelas, this, parcelaEscolhida))
            .addToBackStack(null)
            .commit()
    }

    override fun onParcelaEscolhida(parcela: Parcela) {
        parcelaEscolhida = parcela
        atualizaValores()
        // Closes the list, and with it the container.
        supportFragmentManager.popBackStack()
    }

    private fun finalizar() {
        // Taps are ignored while a registration is in progress.
        if (fazendoInscricao) return
        when (metodoEscolhido?.codigoMetodoPagamento) {
            EventosRepository.CARTAO -> pagaCartao()
            EventosRepository.BOLETO -> pagaBoleto()
            EventosRepository.PICPAY -> pagaPicpay()
            EventosRepository.DINHEIRO -> pagaDinheiro()
            else -> toast(R.string.evento_pagamento_escolha_metodo)
        }
    }

    private fun pagaCartao() {
        // A card payment requires a saved card of this gateway.
        val cartao = cartaoEscolhido ?: run {
            toast(R.string.evento_pagamento_escolha_cartao)
            return
        }
        // Set before the request, so a second tap on finalizar returns early.
        fazendoInscricao = true
        val dialog = indeterminateProgressDialog(R.string.evento_pagamento_processando, init = CartaoSalvoDialogConfig)
        // The first two characters of validade become the month and the rest the year. parcelas is
        // null when no installment was chosen.
        eventoViewModel.fazerInscricaoEventoPagoCartao(
            eventoBusiness = eventoBusiness,
            valorTaxa = eventoBusiness.valorTaxa,
            hashCartao = cartao.token,
            cvv = "",
            mesValidade = cartao.validade.take(2),
            anoValidade = cartao.validade.drop(2),
            cep = "",
            nomeCartao = cartao.nome,
            cpfCartao = getCpf(),
            nascimentoCartao = getDataNascimento(),
            cartaoSalvo = true,
            salvarCartao = false,
            parcelas = parcelaEscolhida?.qtdeParcelas,
            callback = CartaoSalvoPagamentoCallback(this, dialog, cartao)
        )
    }

    private fun pagaBoleto() {
        fazendoInscricao = true
        val dialog = indeterminateProgressDialog(R.string.evento_pagamento_processando, init = BoletoDialogConfig)
        eventoViewModel.fazerInscricaoEventoPagoBoleto(
            eventoBusiness.evento.id, eventoBusiness.ingressosComprar, eventoBusiness.valorTaxa, BoletoPagamentoCallback(this, dialog)
        )
    }

    /**
     * The PicPay page opens in the browser while the "processing" dialog stays; leaving the
     * dialog closes this screen (ProcessandoPicpayCancelHandler).
     */
    private fun pagaPicpay() {
        fazendoInscricao = true
        val dialog = indeterminateProgressDialog(R.string.evento_pagamento_processando)
        eventoViewModel.fazerInscricaoEventoPagoPicpay(eventoBusiness.evento.id, eventoBusiness.ingressosComprar, eventoBusiness.valorTaxa) { erro, urlRedirect, picPay ->
            dialog.dismiss()
            // Cleared on both outcomes, so the user can try again after a failure.
            fazendoInscricao = false
            // Both the PicPay flag and a redirect URL are required. Without either, the error
            // branch runs.
            if (picPay == true && !urlRedirect.isNullOrEmpty()) {
                val view = layoutInflater.inflate(R.layout.dialog_processando_picpay, null)
                view.findViewById<Button>(R.id.btnAbrirPicpay).setOnClickListener { browse(urlRedirect) }
                // The dialog is shown before the browser opens, so it is there when the user
                // returns. Its button reopens the page.
                alert(ProcessandoPicpayDialogBuilder(this, view)).show()
                browse(urlRedirect)
            } else {
                alert(erro ?: getString(R.string.evento_picpay_pagamento_fail)) {
                    positiveButton(android.R.string.ok) {}
                }.show()
            }
        }
    }

    private fun pagaDinheiro() {
        fazendoInscricao = true
        val dialog = indeterminateProgressDialog(R.string.evento_pagamento_processando)
        eventoViewModel.fazerInscricaoEventoPagoDinheiro(eventoBusiness.evento.id, eventoBusiness.ingressosComprar, eventoBusiness.valorTaxa) { sucesso, erro ->
            dialog.dismiss()
            fazendoInscricao = false
            if (sucesso == true) {
                val view = layoutInflater.inflate(R.layout.dialog_inscricao_dinheiro, null)
                // The holder exists before the dialog does, so the button's listener can reach the
                // dialog once show() fills it.
                val dialogRef = Ref.ObjectRef<DialogInterface?>()
                view.findViewById<Button>(R.id.btnFinalizar).setOnClickListener(DismissDialogListener(dialogRef))
                dialogRef.element = alert(CustomViewAlert(view)).show()
                (dialogRef.element as? Dialog)?.setOnDismissListener {
                    // However the dialog is closed, the registration already exists, so the screen
                    // ends with RESULT_OK.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            } else {
                alert(erro ?: getString(R.string.evento_dinheiro_pagamento_fail)) {
                    positiveButton(android.R.string.ok) {}
                }.show()
            }
        }
    }

    /**
     * Null when the documents are not loaded or none is described as "CPF".
     */
    private fun getCpf(): String? =
        viewModel.documentosValue.value?.firstOrNull { it.tipo.descricao == "CPF" }?.numero

    /**
     * Empty when the user has no birth date. The date is sent as yyyy-MM-dd.
     */
    private fun getDataNascimento(): String =
        Prefs.usuario?.dataNascimento?.let { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(it) } ?: ""

    /**
     * A card payment with tickets confirmed ends here: the tickets are shown.
     */
    fun navigateToConfirmacaoActivity(inscricoes: List<Ingresso>) {
        toast(R.string.evento_inscricao_confirmada)
        // ArrayList makes the extra Serializable. This screen is not finished here.
        startActivity<IngressosActivity>("evento" to eventoBusiness.evento, "ingressos" to ArrayList(inscricoes))
    }
}
