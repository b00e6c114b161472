package br.com.ixnorio.igreja.conta

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.Mask
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.getNumeroFormatado
import br.com.ixnorio.igreja.utils.isValidCPF
import com.google.android.material.textfield.TextInputEditText
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import net.rimoto.intlphoneinput.IntlPhoneInput
import org.jetbrains.anko.indeterminateProgressDialog

/**
 * Shown before a card payment when the gateway needs data the user has not given yet: phone and
 * birth date (every gateway but Stripe, id 5) and the CPF. Saving them runs the callback, which
 * goes on with the payment.
 */
@AndroidEntryPoint(DialogFragment::class)
class AtualizaDadosFragment : Hilt_AtualizaDadosFragment() {

    private val viewModel: UsuarioViewModel by viewModels()

    private var documentos: List<Documento> = emptyList()
    private var callback: () -> Unit = {}
    private var loadingDialog: ProgressDialog? = null

    /**
     * 0 without arguments, which is not Stripe, so personal data is then asked.
     */
    private val idGatewayPagamento: Int
        get() = arguments?.getInt(ID_GATEWAY_PAGAMENTO) ?: 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_atualiza_dados, container, false)
        val usuario = Prefs.usuario

        val pedeDadosPessoais = idGatewayPagamento != GATEWAY_STRIPE
        // With no documents, as after a re-creation, the CPF is always asked.
        val pedeCpf = documentos.none { it.tipo.descricao == "CPF" }
        view.findViewById<View>(R.id.dadosPessoaisHolder).visibility = if (pedeDadosPessoais) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.cpfAtualizaLayout).visibility = if (pedeCpf) View.VISIBLE else View.GONE

        val telefone = view.findViewById<IntlPhoneInput>(R.id.telefoneAtualiza)
        val nascimento = view.findViewById<TextInputEditText>(R.id.nascimentoAtualiza)
        val cpf = view.findViewById<TextInputEditText>(R.id.cpfAtualiza)
        // The masks format as the user types; the CPF is unmasked again before it is checked and
        // sent.
        nascimento.addTextChangedListener(Mask("##/##/####", nascimento))
        cpf.addTextChangedListener(Mask("###.###.###-##", cpf))
        // A blank phone is left out so the field keeps its own default.
        usuario?.telefone?.takeIf { it.isNotBlank() }?.let { telefone.setNumber(it) }
        // Shown in UTC to match how the server sends birth dates.
        usuario?.dataNascimento?.let { nascimento.setText(formatoData().format(it)) }

        view.findViewById<Button>(R.id.btnCancelarDados).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.btnSalvarDados).setOnClickListener {
            // Null when the input holds no valid number, which the first check below rejects.
            val numero = if (pedeDadosPessoais) telefone.phoneNumber?.getNumeroFormatado() else null
            val data = if (pedeDadosPessoais) {
                // Strict parsing rejects "31/02/2000" instead of rolling it over to 2 March.
                try {
                    // Read as the local calendar day, the day the server is sent.
                    SimpleDateFormat(getString(R.string.data_format_dia_mes_ano), Locale.getDefault())
                        .apply { isLenient = false }.parse(nascimento.text.toString())
                } catch (e: Exception) {
                    null
                }
            } else null
            // Null when the CPF is not asked, which skips its check.
            val numeroCpf = if (pedeCpf) Mask.unmask(cpf.text.toString()) else null
            // Checks run in order and only the first failure is shown.
            when {
                pedeDadosPessoais && numero == null -> aviso(R.string.atualiza_dados_telefone_invalido)
                pedeDadosPessoais && data == null -> aviso(R.string.cadastro_data_invalida)
                numeroCpf != null && !numeroCpf.isValidCPF() -> aviso(R.string.atualiza_dados_cpf_invalido)
                else -> salvar(numero, data, numeroCpf)
            }
        }
        return view
    }

    private fun salvar(telefone: String?, nascimento: java.util.Date?, cpf: String?) {
        // Kept in a field so the callback can dismiss it.
        loadingDialog = requireContext().indeterminateProgressDialog(R.string.aguarde) { setCancelable(false) }
        viewModel.atualizarDadosPagamento(telefone, nascimento, cpf) { sucesso, mensagem ->
            loadingDialog?.dismiss()
            if (sucesso) {
                // The dialog closes before the payment goes on.
                dismiss()
                callback()
            } else {
                // The server's message if any, else a generic one; the dialog stays open to try
                // again.
                Toast.makeText(requireContext(), mensagem ?: getString(R.string.generic_request_error_msg), Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun aviso(mensagem: Int) {
        Toast.makeText(requireContext(), mensagem, Toast.LENGTH_SHORT).show()
    }

    /**
     * Birth dates come from the server as midnight UTC, so they are shown in UTC.
     */
    private fun formatoData() =
        SimpleDateFormat(getString(R.string.data_format_dia_mes_ano), Locale.getDefault())
            .apply { timeZone = TimeZone.getTimeZone("UTC") }

    companion object {
        private const val ID_GATEWAY_PAGAMENTO = "idGatewayPagamento"
        private const val GATEWAY_STRIPE = 5

        /**
         * The documents and the callback live only in this instance: after a re-creation by the
         * system the dialog still saves the data but no longer goes on with the payment.
         */
        fun getInstance(idGatewayPagamento: Int, documentos: List<Documento>, callback: () -> Unit): AtualizaDadosFragment =
            AtualizaDadosFragment().apply {
                // Only the gateway id goes into the arguments, so it alone survives a re-creation.
                arguments = Bundle().apply { putInt(ID_GATEWAY_PAGAMENTO, idGatewayPagamento) }
                this.documentos = documentos
                this.callback = callback
            }
    }
}
