/*
 * Drives the sign-in screen. It checks the typed email and password locally and passes a valid
 * pair to usuarioViewModel.login. Results come back on two channels: the loading LiveData shows or
 * dismisses a blocking progress dialog, and the loginTriggers flow delivers one of three outcomes.
 * On success the screen returns RESULT_OK and closes, on error it shows an alert, and on a login
 * with no matching app user it opens a dialog that leads to CadastroActivity with a LoginBundle.
 */
package br.com.ixnorio.igreja.conta

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.conta.cadastro.CadastroActivity
import br.com.ixnorio.igreja.conta.recuperarsenha.RecuperarSenhaActivity
import br.com.ixnorio.igreja.conta.verify.VerifyAccountDialog
import br.com.ixnorio.igreja.conta.verify.VerifyEmailActivity
import br.com.ixnorio.igreja.main.MainScrollActivity
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.FilesUtil
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.displayAlertDialog
import br.com.ixnorio.igreja.utils.hideKeyboard
import br.com.ixnorio.igreja.utils.initToolbar
import br.com.ixnorio.igreja.utils.isEmail
import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.flow.collect
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.info
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity(), AnkoLogger {

    /**
     * Progress dialog shown while loading is true and null at all other times, so the observer can
     * reuse it or dismiss it.
     */
    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val title = getString(R.string.login_titulo)
        initToolbar(this, toolbar, title)

        // The logo is swapped only when a stored image exists; otherwise the layout's own image
        // stays.
        setLoginLogoSrc()

        val btnCadastro: Button = findViewById(R.id.btnCadastro)
        btnCadastro.setOnClickListener {
            startActivity<VerifyEmailActivity>()

        }

        val btnLogin: Button = findViewById(R.id.btnLogin)
        btnLogin.setOnClickListener {
            hideKeyboard(this)
            val email: String = findViewById<TextInputEditText>(R.id.email).text.toString()
            val senha: String = findViewById<TextInputEditText>(R.id.senha).text.toString()
            loginClicked(email, senha)
        }

        val emailText = findViewById<TextInputEditText>(R.id.email)
        // Only afterTextChanged does work: each edit re-runs the email check that shows or clears
        // the tick icon.
        emailText.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(s: Editable?) {
                validateEmail(s.toString())
            }
        })

        val btnSenha: Button = findViewById(R.id.btnSenha)
        btnSenha.setOnClickListener {
            startActivity<RecuperarSenhaActivity>()
        }

        usuarioViewModel.loading.observe(this, Observer<Boolean>{ loading ->
            loadingDialogObserver(loading)
        })

        // launchWhenStarted suspends collection while the activity is below STARTED, so results
        // are handled only while the screen is visible.
        lifecycleScope.launchWhenStarted {
            usuarioViewModel.loginTriggers.collect { requestLoginResponse ->
                when(requestLoginResponse) {
                    is UsuarioViewModel.RequestLoginResponse.OnLoginSucess -> {
                        handleLoginSucess(requestLoginResponse.usuario)
                    }
                    is UsuarioViewModel.RequestLoginResponse.OnRequestLoginError -> {
                        // A null message falls back to the generic request error text.
                        val msg: String = requestLoginResponse.msg ?: getString(R.string.generic_request_error_msg)
                        displayAlertDialogMsg(msg)
                    }
                    is UsuarioViewModel.RequestLoginResponse.OnNoUsuarioFound -> {
                        // The response carries a token but no app user, so both are passed on for
                        // registration to use.
                        showVerifyAccountDialog(requestLoginResponse.usuario360, requestLoginResponse.loginResponse)
                    }
                }
            }
        }
    }

    fun showVerifyAccountDialog(usuario360: Usuario360, loginResponse: LoginResponse) {
        // The lambda given to show opens the registration form with the user and token bundled
        // together.
        VerifyAccountDialog(this, viewGroupDaActivity).show(VerifyAccountDialog.COMPLETE_YOUR_REGISTRATION) {
            goToCadastroActivity(LoginBundle(usuario360, loginResponse))
        }
    }

    fun displayAlertDialogMsg(msg: String) {
        val title = getString(R.string.login_erro)
        displayAlertDialog(title, msg)
    }

    /**
     * For example, true creates the dialog, and a second true keeps the same one instead of
     * stacking another. False dismisses it and resets the field, and false with no dialog does
     * nothing.
     */
    private fun loadingDialogObserver(loading: Boolean) {
        dialog = if (loading) {
            dialog ?: indeterminateProgressDialog(R.string.aguarde) {
                setCancelable(false)
            }
        } else {
            dialog?.dismiss()
            null
        }
    }

    fun handleLoginSucess(usuario: Usuario) {
        info("Login info")
        // Only the name is logged.
        Log.d("Login", "nome: ${usuario.nome}")
        Toast.makeText(this, R.string.login_sucesso, Toast.LENGTH_SHORT).show()
        sendPrimePush()
        // The result is set before finish so a caller waiting on this screen receives RESULT_OK.
        setResult(Activity.RESULT_OK)
        // A screen that asked for the login (startActivityForResult) gets the result back instead
        // of a new main menu.
        if (callingActivity == null) startActivity(intentFor<MainScrollActivity>())
        this.finish()
    }

    private fun validateEmail(text: String) {
        // The icon goes in the right slot; passing 0 for every slot removes any icon.
        if (text.isEmail()) {
            val emailText = findViewById<TextInputEditText>(R.id.email)
            emailText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_validacao, 0)
        } else {
            val emailText = findViewById<TextInputEditText>(R.id.email)
            emailText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    private fun loginClicked(email: String, senha: String) {
        Log.d("loginClicked", "ok")
        info("loginClicked Info")
        // Checks run in order and stop at the first failure, so a malformed email wins over an
        // empty password. For example, "abc" with "" shows only the email toast. The view model is
        // called only when both checks pass.
        if (!email.isEmail()) {
            Toast.makeText(this, R.string.login_email_empty, Toast.LENGTH_SHORT).show()
        } else if (senha.isEmpty()) {
            Toast.makeText(this, R.string.login_senha_empty, Toast.LENGTH_SHORT).show()
        } else {
            usuarioViewModel.login(email, senha)
        }
    }

    private fun setLoginLogoSrc() {
        // The folder is keyed by the stored Prefs.idIgreja360, so the logo that is looked up
        // depends on that value.
        val destinationPath = "assets/${Prefs.idIgreja360}"
        val filename = "iconLogoMarcaLogin.png"
        val file = FilesUtil().retriveFileFromDirectory(this, destinationPath, filename)
        if (file.exists()) {
            val fileUri: Uri? = Uri.fromFile(file)

            Glide.with(this).load(fileUri).into(findViewById<ImageView>(R.id.logo))
        }

    }

    private fun goToCadastroActivity(loginBundle: LoginBundle) {
        val intent = Intent(this, CadastroActivity::class.java)
        // The receiving screen has to read the extra with this same key.
        intent.putExtra("LOGIN_BUNDLE", loginBundle)
        startActivity(intent)
    }

}
