/*
 * Collects new credit card details, tokenizes the card through the gateway chosen by the
 * idGatewayPagamento extra, and registers it through CadastroCartaoViewModel. The view model's
 * event flow drives the screen: the user's documents must arrive first, and only then are the
 * fields set up and the finish button wired. Pressing finish validates the form. It may then open
 * AtualizaDadosFragment to complete profile data, and after that it requests a card hash. The hash
 * callback builds a PortadorCartao from the form or the stored user and sends the registration,
 * whose success or error event closes the screen or shows an alert.
 */
package br.com.ixnorio.igreja.eventos.novocartao

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope

import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.conta.AtualizaDadosFragment
import br.com.ixnorio.igreja.conta.Documento
import br.com.ixnorio.igreja.eventos.novocartao.CadastroCartaoViewModel.CadastroCartaoEvents.*
import br.com.ixnorio.igreja.pagamento.PortadorCartao
import br.com.ixnorio.igreja.utils.Mask
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.displayAlertDialog
import br.com.ixnorio.igreja.utils.initDarkToolbar
import br.com.ixnorio.igreja.utils.isValidCPF
import br.com.ixnorio.igreja.utils.maskWithXBetween6and12

import dagger.hilt.android.AndroidEntryPoint

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.activity_evento_novo_cartao.*
import kotlinx.coroutines.flow.collect

import org.jetbrains.anko.indeterminateProgressDialog

@AndroidEntryPoint(BaseActivity::class)
class CadastroCartaoActivity : Hilt_CadastroCartaoActivity() {

    /**
     * Filled only by the OnGetDocumentosSucess event; btnClicked and getCpf read it, which is safe
     * because the button listener is attached in that same event.
     */
    internal lateinit var documentos: List<Documento>
    /**
     * Chooses which fields are shown and which hashing call is made; it stays 0 when the extra is
     * absent.
     */
    private var idGatewayPagamento = 0
    /**
     * The blocking progress dialog driven by Loading events, kept so a later event can dismiss it.
     */
    private var dialog: Dialog? = null
    internal val viewModel: CadastroCartaoViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evento_novo_cartao)
        initDarkToolbar(toolbar, getString(R.string.text_novo_cartao))
        getExtras()
        initObservers()
    }

    private fun initObservers() {
        // The collection runs only while the activity is at least started, so events emitted while
        // stopped wait until it is visible again.
        lifecycleScope.launchWhenStarted {
            viewModel.viewModelEvents.collect {
                when (it) {
                    DataConnectionError -> displayAlertDialog(getString(R.string.generic_request_error_msg))
                    OnGetDocumentosError -> {
                        Toast.makeText(this@CadastroCartaoActivity, R.string.evento_erro, Toast.LENGTH_SHORT).show()
                        finish()
                    }
                    is CadastroSucess -> finish()
                    is CadastroError -> displayAlertDialog(it.errorMsg ?: getString(R.string.generic_request_error_msg))
                    is Loading -> loadingDialogObserver(it.isLoading)
                    is OnGetDocumentosSucess -> {
                        documentos = it.documentos
                        initCampos()
                        // The button is wired here rather than in onCreate so that documentos is
                        // always initialized before btnClicked can run.
                        btnFinalizar.setOnClickListener { btnClicked() }
                    }
                }
            }
        }
    }

    private fun getExtras() {
        if (intent.hasExtra("idGatewayPagamento"))
            idGatewayPagamento = intent.getIntExtra("idGatewayPagamento", 0)
        else
            finish()
    }

    internal fun initCampos() {
        when (idGatewayPagamento) {
            1, 5 -> {
                cpf.visibility = View.GONE
                cpfLabel.visibility = View.GONE
                nascimentoLabel.visibility = View.GONE
                textDateDynamicField.visibility = View.GONE
                labelTitular.visibility = View.GONE
                switchTitular.visibility = View.GONE
            }
            2 -> {
                cep.visibility = View.GONE
                labelCep.visibility = View.GONE
            }
        }

        switchTitular.setOnCheckedChangeListener { _, isChecked ->
            layoutNaoTitular.visibility = if (isChecked) View.GONE else View.VISIBLE
        }
        switchTitular.isChecked = true

        validadeNovo.addTextChangedListener(Mask("##/##", validadeNovo))
        numeroCartaoNovo.addTextChangedListener(Mask("#### #### #### ####", numeroCartaoNovo))
        cpf.addTextChangedListener(Mask("###.###.###-##", cpf))
        textDateDynamicField.addTextChangedListener(Mask("##/##/####", textDateDynamicField))

        // Mirrors the last digits onto the card preview: for "1234 5678 9012 3456" the unmasked
        // text has 16 digits, so substring(12) gives "3456".
        numeroCartaoNovo.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = Mask.unmask(s.toString())
                if (text.length > 12) ultimosNumeroCartaoBg.text = text.substring(12)
                else ultimosNumeroCartaoBg.text = ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })

        nomeCartaoNovo.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                nomeCartaoBg.text = s
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })

        validadeNovo.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                validadeCartaoBg.text = s
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
    }

    /**
     * Gateway 1 hashes at once. Every other gateway except 5 first needs a phone and a birth date
     * on the stored user, and then a CPF document. Whenever one of these is missing,
     * AtualizaDadosFragment opens, and its callback refetches the documents and starts hashing.
     */
    internal fun btnClicked() {
        if (todosDadosNovoCartaoCompletos()) {
            val usuario = Prefs.usuario

            // caso idGatewayPagamento for diff de 1(CardConnect) (Não requer antes novo_cartao nome, cpf, data nasc...)
            if (idGatewayPagamento != 1) {
                // caso telefone ou data nasc nulo (exceto stripe)
                if (idGatewayPagamento != 5 && (usuario?.telefone == null || usuario.dataNascimento == null)) {
                    AtualizaDadosFragment.getInstance(idGatewayPagamento, documentos) {
                        // The refetched documents come back through the OnGetDocumentosSucess
                        // event, which replaces documentos.
                        viewModel.getDocumentosUser()
                        createHashCartaoNovo()
                    }.show(supportFragmentManager, "TAG_ATT_DADOS")
                }
                // request stripe não requer cpf
                else if (idGatewayPagamento == 5) createHashCartaoNovo()
                // caso cpf null em detrimento de outros gateways
                else if (!documentos.any { it.tipo.descricao == "CPF" }) AtualizaDadosFragment.getInstance(idGatewayPagamento, documentos) {
                    viewModel.getDocumentosUser()
                    createHashCartaoNovo()
                }.show(supportFragmentManager, "TAG_ATT_DADOS")
                // todos dados do usuário presentes
                else createHashCartaoNovo()
            } else createHashCartaoNovo()
        }
    }

    /**
     * Checks run in order and only the first failure shows a Toast. Each branch turns the Unit
     * from show() into false with let.
     */
    private fun todosDadosNovoCartaoCompletos(): Boolean {
        return when {
            Mask.unmask(numeroCartaoNovo.text.toString()).length != 16 ->
                Toast.makeText(this, R.string.evento_novo_cartao_numero_empty, Toast.LENGTH_SHORT).show().let { false }
            nomeCartaoNovo.text.isEmpty() ->
                Toast.makeText(this, R.string.evento_novo_cartao_nome_empty, Toast.LENGTH_SHORT).show().let { false }
            // Expects the masked form MM/YY, for example "08/27", which is 5 characters long.
            validadeNovo.text.length != 5 ->
                Toast.makeText(this, R.string.evento_novo_cartao_validade_empty, Toast.LENGTH_SHORT).show().let { false }
            cvvNovo.text.length != 3 ->
                Toast.makeText(this, R.string.evento_novo_cartao_cvv_empty, Toast.LENGTH_SHORT).show().let { false }
            cep.visibility == View.VISIBLE && cep.text.isEmpty() ->
                Toast.makeText(this, R.string.evento_novo_cartao_cep_empty, Toast.LENGTH_SHORT).show().let { false }

            // The CPF and birth date fields are required only when the user says they are not the
            // card holder and the gateway shows these fields.
            !switchTitular.isChecked && cpf.visibility == View.VISIBLE && !cpf.text.toString().isValidCPF() ->
                Toast.makeText(this, R.string.evento_novo_cartao_cpf_empty, Toast.LENGTH_SHORT).show().let { false }
            !switchTitular.isChecked && textDateDynamicField.visibility == View.VISIBLE && textDateDynamicField.text.length != 10 ->
                Toast.makeText(this, R.string.evento_novo_cartao_nascimento, Toast.LENGTH_SHORT).show().let { false }
            else -> true
        }
    }

    /**
     * The progress dialog can be cancelled. Each gateway branch closes it in its callback and
     * passes the hash on, and an unknown gateway closes it at once.
     */
    private fun createHashCartaoNovo() {
        indeterminateProgressDialog(R.string.aguarde) { setCancelable(true) }.also { progresso ->
            progresso.show()
            when (idGatewayPagamento) {
                1 -> {
                    eventoViewModel.getHashCartaoCardConnect(Mask.unmask(numeroCartaoNovo.text.toString())) {
                        progresso.dismiss()
                        cadastrarCartaoNovo(it)
                    }
                }
                2 -> {
                    eventoViewModel.getHashCartaoWirecard(
                        numeroCartao = Mask.unmask(numeroCartaoNovo.text.toString()),
                        cvv = cvvNovo.text.toString(),
                        mesValidade = validadeNovo.text.split("/")[0],
                        anoValidade = validadeNovo.text.split("/")[1]
                    ) {
                        progresso.dismiss()
                        cadastrarCartaoNovo(it)
                    }
                }
                5 -> {
                    eventoViewModel.getHashCartaoStripe(
                        numeroCartao = Mask.unmask(numeroCartaoNovo.text.toString()),
                        cvv = cvvNovo.text.toString(),
                        mesValidade = validadeNovo.text.split("/")[0],
                        anoValidade = validadeNovo.text.split("/")[1]
                    ) {
                        progresso.dismiss()
                        cadastrarCartaoNovo(it)
                    }
                }
                else -> progresso.dismiss()
            }
        }
    }

    private fun cadastrarCartaoNovo(cardHash: String?) {
        // A null hash stops the flow without sending the registration or showing any message.
        if (cardHash != null) {
            viewModel.cadastrarCartao(
                portadorCartao = PortadorCartao(
                    nome = nomeCartaoNovo.text.toString(),
                    dataNascimento = getDataNascimento(),
                    cpf = getCpf()
                ),
                token = cardHash,
                cvv = cvvNovo.text.toString(),
                codigoPostal = cep.text.toString(),
                validade = validadeNovo.text.toString().replace("/", ""),
                cartaoMaskedNumber = getMaskedNumberOfCreditCard()
            )
        }
    }

    /**
     * Passes only the digits, without the spaces added by the mask, to maskWithXBetween6and12.
     */
    private fun getMaskedNumberOfCreditCard() = Mask.unmask(numeroCartaoNovo.text.toString()).maskWithXBetween6and12()

    /**
     * A dialog is created only when loading is true and none exists. Every other call dismisses
     * any current dialog and clears the field.
     */
    internal fun loadingDialogObserver(loading: Boolean) {
        dialog = if (loading && dialog == null)
            indeterminateProgressDialog(R.string.aguarde) {
                setCancelable(false)
            }
        else {
            dialog?.dismiss()
            null
        }
    }

    /**
     * A non-holder's CPF is typed in the form, and the mask characters are removed. For the
     * holder, the first CPF document is used, and if there is none the exception is swallowed and
     * an empty string is returned.
     */
    private fun getCpf(): String {
        var cpf = ""
        if (!switchTitular.isChecked) cpf = Mask.unmask(this.cpf.text.toString())
        else try {
            cpf = documentos.filter { it.tipo.descricao == "CPF" }[0].numero
        } catch (e: Exception) {
        }
        return cpf
    }

    private fun getDataNascimento(): String {
        val usuario = Prefs.usuario
        val userBirth = usuario?.dataNascimento
        var birthday = ""
        // A non-holder's date is converted from dd/MM/yyyy to yyyy-MM-dd, so "25/12/1990" becomes
        // "1990-12-25". If parsing fails, the result is empty. For the holder, the stored user's
        // birth date is formatted, or the result is empty if there is no stored date.
        if (!switchTitular.isChecked)
            try {
                birthday = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(
                    SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).parse(textDateDynamicField.text.toString())!!
                )
            } catch (e: Exception) {
            } else
            if (userBirth != null) birthday = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(userBirth)

        return birthday
    }
}
