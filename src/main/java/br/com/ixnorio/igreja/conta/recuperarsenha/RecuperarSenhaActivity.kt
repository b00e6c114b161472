/*
 * Password recovery screen: the user types an email, sees a validation icon while it passes
 * isEmail, and taps send to ask the view model for a response. Results arrive as
 * RecuperarSenhaResponse values on viewModel.triggers, and each one becomes a dialog. The two
 * account-related cases close the activity from their dialog callback, while the error cases leave
 * the screen open. A separate loading LiveData drives a non-cancelable progress dialog.
 */
package br.com.ixnorio.igreja.conta.recuperarsenha

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.conta.recuperarsenha.RecuperarSenhaViewModel.RecuperarSenhaResponse
import br.com.ixnorio.igreja.conta.verify.VerifyAccountDialog
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.displayAlertDialog
import br.com.ixnorio.igreja.utils.initToolbar
import br.com.ixnorio.igreja.utils.isEmail
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.activity_recuperar_senha.*
import kotlinx.coroutines.flow.collect
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.indeterminateProgressDialog

@AndroidEntryPoint(BaseActivity::class)
class RecuperarSenhaActivity : Hilt_RecuperarSenhaActivity(),
    AnkoLogger {

    private val viewModel by viewModels<RecuperarSenhaViewModel>()

    /**
     * Holds the latest progress dialog so that a later false from viewModel.loading can dismiss
     * it.
     */
    private var loadingDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recuperar_senha)

        // Layout Setup
        initToolbar(this, toolbar, getString(R.string.senha_titulo))
        email.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Re-evaluated on every text change, so the icon always follows the current text.
                validateEmail()
            }
        })

        btnEnviar.setOnClickListener {
            // Invalid input only shows a toast and never reaches the view model.
            if (!email.text.toString().isEmail()) {
                val toast =
                    Toast.makeText(this, R.string.login_email_empty, Toast.LENGTH_SHORT)
                toast.show()
            } else viewModel.getResponse(email.text.toString())
        }

        // Viewmodel Events Handling
        setViewModelEventsHandler(this)
        // Observed with the activity as lifecycle owner, so updates stop once it is destroyed.
        viewModel.loading.observe(this,
            { showLoading-> loadingDialogObserver(showLoading) })
    }

    private fun setViewModelEventsHandler(context: Context) {
        // launchWhenStarted suspends collection while the activity is below STARTED, so no dialog
        // is opened on a stopped screen; the scope is cancelled on destroy.
        lifecycleScope.launchWhenStarted {
            viewModel.triggers.collect { response ->
                when (response) {
                    is RecuperarSenhaResponse.NoAccountInChurch -> {
                        // finish is passed as the callback and closes this screen when
                        // VerifyAccountDialog invokes it.
                        VerifyAccountDialog(context, viewGroupDaActivity).show(
                            VerifyAccountDialog.RECUPERAR_SENHA
                        ) { finish() }
                    }

                    is RecuperarSenhaResponse.EmailSent -> {
                        // KEY_RECUPERAR_ENVIADO matches no branch in CustomInpeaceDialog, so the
                        // layout's default texts are shown; tapping its button dismisses the
                        // dialog and then finishes.
                        CustomInpeaceDialog(context, viewGroupDaActivity).show(CustomInpeaceDialog.KEY_RECUPERAR_ENVIADO) {finish()} // callback que fechará a RecuperarSenhaActivity
                    }

                    is RecuperarSenhaResponse.InPeaceAccountMissing -> {
                        displayErrorDialog(response.msgError)
                    }

                    is RecuperarSenhaResponse.OnErro -> {
                        displayErrorDialog(response.msgError)
                    }
                }
            }
        }
    }

    internal fun displayErrorDialog(msg: String) {
        displayAlertDialog(
            getString(R.string.senha_erro),
            when {
                // An empty message falls back to the generic request error text; any other message
                // is shown as it is.
                msg.isEmpty() -> resources.getString(R.string.generic_request_error_msg)
                else -> msg
            }
        )
    }

    private fun loadingDialogObserver(loading: Boolean) {
        // Each true creates a new dialog and overwrites the reference, so a later false dismisses
        // only the most recent one.
        if (loading) loadingDialog = indeterminateProgressDialog(R.string.aguarde) {
            setCancelable(false)
        }
        else loadingDialog?.dismiss()
    }

    // Mostra o ícone de validação enquanto o e-mail digitado for válido
    private fun validateEmail() {
        if (email.text.toString().isEmail()) {
            email.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_validacao,
                0
            )
        } else {
            email.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }
}
