/*
 * Shows the signed-in user's saved cards for one payment gateway, lets the user delete a card
 * after a yes/no confirmation, and opens the card registration screen. onCreate builds the binding
 * and the adapter, reads the gateway id from the intent, then wires observers and buttons. Cards
 * arrive through a LiveData and are filtered by that id before reaching the adapter. A separate
 * flow of one-off events drives the progress dialog and the error alerts. A delete tap goes from
 * the adapter to onDeleteCartaoClicked, then to the confirmation dialog, then to the view model.
 */
package br.com.ixnorio.igreja.conta.cartoesusuario

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.databinding.ActivityCartoesUsuarioBinding
import br.com.ixnorio.igreja.eventos.novocartao.CadastroCartaoActivity
import br.com.ixnorio.igreja.pagamento.CartaoUsuario
import br.com.ixnorio.igreja.utils.displayAlertDialog
import br.com.ixnorio.igreja.utils.displayYesOrNoDialog
import br.com.ixnorio.igreja.utils.initDarkToolbar
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collect
import org.jetbrains.anko.indeterminateProgressDialog

@AndroidEntryPoint(AppCompatActivity::class)
class CartoesUsuarioActivity : Hilt_CartoesUsuarioActivity() {

    /**
     * Created lazily by viewModels(), so the same instance survives configuration changes and
     * keeps serving the list and events.
     */
    private val viewModel: CartoesUsuarioViewModel by viewModels()

    /**
     * Gateway whose cards are listed and which is passed to the registration screen; stays 0 when
     * the intent carries no such extra.
     */
    private var idGateWayPagamento = 0

    /**
     * Progress dialog currently on screen, or null when none is open; only loadingDialogObserver
     * assigns it.
     */
    private var dialog: AlertDialog? = null
    private lateinit var binding: ActivityCartoesUsuarioBinding

    private lateinit var cartoesUsuarioAdapter: CartoesUsuarioAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCartoesUsuarioBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initDarkToolbar(binding.toolbar, getString(R.string.text_cartoes))
        // Must be built before initRecyclerView reads this lateinit field; the method reference
        // sends delete taps from each row back to this activity.
        cartoesUsuarioAdapter =
            CartoesUsuarioAdapter(::onDeleteCartaoClicked)
        // Runs before initObservers, so the first filtered list already compares against the
        // received gateway id rather than the default 0.
        getExtra()
        initRecyclerView()
        initObservers()
        setUpButtons()
    }

    private fun setUpButtons() {
        binding.btnAddCartao.setOnClickListener {
            val intent = Intent(this, CadastroCartaoActivity::class.java)
            intent.putExtra("idGatewayPagamento", idGateWayPagamento)
            startActivity(intent)
        }
    }

    private fun getExtra(){
        idGateWayPagamento = intent.getIntExtra("idGateWayPagamento", 0)
    }

    private fun initRecyclerView() {
        //Inicializar a recycler view
        binding.recyclerCartoes.apply {
            setHasFixedSize(true)
            adapter = cartoesUsuarioAdapter
        }
    }

    /**
     * The title embeds the card number's last four characters, so "5555444433331111" gives "1111";
     * a shorter number is used whole. The view model is called only on a "yes" answer.
     */
    private fun onDeleteCartaoClicked(cartaoUsuario: CartaoUsuario) {
        val alertTitle =
            getString(
                R.string.text_title_confirma_exclusao_cartao,
                cartaoUsuario.cartao.takeLast(4)
            )
        val alertMessage =
            getString(R.string.text_texto_aviso_exclusao_cartao)
        displayYesOrNoDialog(alertTitle, alertMessage) {
            viewModel.deleteCartaoUsuario(cartaoUsuario)
        }
    }

    /**
     * Each new card list replaces the adapter's list with only the cards whose idGatewayPagamento
     * equals this screen's id. launchWhenStarted suspends event collection while the activity is
     * stopped.
     */
    private fun initObservers() {
        //Observer dos cratões
        viewModel.cartoes.observe(this) { cartoes ->
            cartoesUsuarioAdapter.submitList(cartoes.filter { it.idGatewayPagamento == idGateWayPagamento })
        }

        //Observer dos eventos durante o processo de requisição dos cartões
        lifecycleScope.launchWhenStarted {
            // The view model raises three kinds of event here. Both error events lead to the same
            // generic alert.
            viewModel.events.collect { event ->
                when (event) {
                    //Em caso de falha ao buscar cartões
                    CartoesUsuarioViewModel.CartoesUsuarioResponse.GetCartoesError -> displayGenericErrorDialog()
                    //Durante o carregamento dos dados do servidor
                    is CartoesUsuarioViewModel.CartoesUsuarioResponse.Loading -> loadingDialogObserver(
                        event.isLoading
                    )
                    //Em caso de falha ao excluir um cartão
                    CartoesUsuarioViewModel.CartoesUsuarioResponse.DeleteCartaoError -> displayGenericErrorDialog()
                }
            }
        }
    }

    private fun loadingDialogObserver(loading: Boolean) {
        // Shows a progress dialog only when loading starts and none is open, so repeated loading
        // events never stack dialogs and keep the open one. A "not loading" event dismisses the
        // current dialog and clears it.
        dialog = if (loading) {
            dialog ?: indeterminateProgressDialog(R.string.aguarde) {
                setCancelable(false)
            }
        } else {
            dialog?.dismiss()
            null
        }
    }


    /**
     * Shared by the fetch and delete failures, so the user sees one generic request error message
     * for either case.
     */
    private fun displayGenericErrorDialog() {
        val alertTitle = getString(R.string.generic_request_error_msg)
        displayAlertDialog(alertTitle)
    }
}
