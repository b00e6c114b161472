/*
 * Lets a user enter an e-mail, checks its form, and asks the view model to look up the account
 * behind it; the view model's answers then pick the next dialog or screen. Typing updates a check
 * mark in the field, and the continue button sends the lookup only when the text matches the
 * platform e-mail pattern. Answers arrive on the triggers flow, collected while the activity is
 * started, and the loading LiveData opens and closes a blocking progress dialog. Every route to
 * sign-up passes through goToCadastroActivity, which closes this screen before starting the next.
 */
package br.com.ixnorio.igreja.conta.verify

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.activity.viewModels
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.conta.VerifyEmailBundle
import br.com.ixnorio.igreja.conta.cadastro.CadastroActivity
import br.com.ixnorio.igreja.conta.recuperarsenha.CustomInpeaceDialog
import br.com.ixnorio.igreja.utils.hideKeyboard
import br.com.ixnorio.igreja.utils.initToolbar
import br.com.ixnorio.igreja.utils.isEmail
import com.google.android.material.textfield.TextInputEditText
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collect
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog

@AndroidEntryPoint(AppCompatActivity::class)
class VerifyEmailActivity : Hilt_VerifyEmailActivity(), AnkoLogger {

  /**
   * Keeps the most recently opened progress dialog so a false loading value can dismiss it; it is
   * null until the first true value arrives.
   */
  private var loadingDialog : AlertDialog? = null
  val viewModel: VerifyEmailViewModel by viewModels()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_verify_email)
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    val title: String = getString(R.string.cadastro_titulo)
    initToolbar(
      activity = this,
      toolbar = toolbar,
      title = title
    )
    val email = this.findViewById<TextInputEditText>(R.id.email)
    // Only afterTextChanged does work; the other two callbacks stay empty because TextWatcher
    // requires them.
    email.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        validateEmail()
      }

      override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
      ) {
      }

      override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
      ) {
      }
    })

    this.findViewById<Button>(R.id.buttonContinue).setOnClickListener {
      // The button checks with Patterns.EMAIL_ADDRESS, while the check mark in validateEmail uses
      // isEmail(); the icon and the button can disagree on the same text.
      if (!Patterns.EMAIL_ADDRESS.matcher(this.findViewById<TextInputEditText>(R.id.email).text.toString())
          .matches()
      ) {
        Toast.makeText(
          this,
          R.string.login_email_empty,
          Toast.LENGTH_SHORT
        ).show()
      } else {
        viewModel.getUsuarioByEmail(email = this.findViewById<TextInputEditText>(R.id.email).text.toString())
      }
    }

    setViewModelEventsHandler()
    viewModel.loading.observe(this) {
      loadingDialogObserver(loading = it)
    }

  }

  private fun setViewModelEventsHandler() {
    // launchWhenStarted suspends collection while the activity is stopped, and the collector ends
    // with lifecycleScope when the activity is destroyed, so dialogs are never shown on a stopped
    // screen.
    lifecycleScope.launchWhenStarted {
      // Each answer maps to one reaction: an active account opens a dialog leading to sign-up with
      // isNewUser left false, a missing account goes straight to sign-up with isNewUser true, the
      // church and inactive cases only show a dialog, and an error shows its message.
      viewModel.triggers.collect { byEmailResponse: VerifyEmailViewModel.VerifyEmailResponse ->
        when (byEmailResponse) {
          is VerifyEmailViewModel.VerifyEmailResponse.HasInPeaceAccount -> showAlreadyHasActiveUser(
            email = byEmailResponse.email,
          )

          is VerifyEmailViewModel.VerifyEmailResponse.InPeaceAccountMissing -> {
            hideKeyboard(activity = this@VerifyEmailActivity)
            goToCadastroActivity(
              email = byEmailResponse.email,
              isNewUser = true
            )
          }
          is VerifyEmailViewModel.VerifyEmailResponse.HasAccountInChurch -> inflateAlreadyHasAccountDialog()
          is VerifyEmailViewModel.VerifyEmailResponse.InpeaceAccountNotActive -> inflateNotActiveAccountDialog()
          is VerifyEmailViewModel.VerifyEmailResponse.OnErro -> showErrorDialog(
            byEmailResponse.msgError,
          )
        }
      }
    }
  }

  @VisibleForTesting
  fun showAlreadyHasActiveUser(email: String) {
    hideKeyboard(activity = this@VerifyEmailActivity)
    // The dialog is attached to the window's decor view; its callback forwards the same e-mail to
    // sign-up as an existing user.
    VerifyAccountDialog(
      context = this@VerifyEmailActivity,
      viewGroup = window.decorView as ViewGroup
    ).show(VerifyAccountDialog.VERIFY_ACCOUNT_DIALOG) {
      goToCadastroActivity(
        email = email
      )
    }
  }

  @VisibleForTesting
  fun showErrorDialog(msg: String) {
    alert(
      message = msg,
      title = getString(R.string.cadastro_erro)
    ) {
      // The empty handler means the button only closes the alert.
      positiveButton(android.R.string.yes) {}
    }.show()
  }

  @VisibleForTesting
  fun inflateNotActiveAccountDialog() {
    VerifyAccountDialog(
      context = this,
      viewGroup = window.decorView as ViewGroup
    ).show(VerifyAccountDialog.ACTIVATE_ACCOUNT_DIALOG) { }
  }

  @VisibleForTesting
  fun inflateAlreadyHasAccountDialog() {
    CustomInpeaceDialog(
      context = this,
      viewGroup = window.decorView as ViewGroup
    ).show(CustomInpeaceDialog.KEY_USUARIO_JA_TEM_CONTA) {
      // Confirming this dialog closes the activity instead of continuing to sign-up.
      finish()
    }
  }

  fun goToCadastroActivity(
    email: String,
    isNewUser: Boolean = false,
  ) {
    val intent = Intent(this@VerifyEmailActivity, CadastroActivity::class.java).apply {
      val bundle = VerifyEmailBundle(
        email = email,
        isNewUser = isNewUser
      )
      // The bundle is stored under this literal key, so the receiving screen has to read it with
      // the same string.
      putExtra("VERIFY_EMAIL_BUNDLE",bundle)
    }
    // finish only marks this activity to close, so startActivity still runs; removing it keeps
    // Back from sign-up from landing here again.
    finish()
    startActivity(intent)
  }

  private fun loadingDialogObserver(loading : Boolean) {
    if (loading) {
      loadingDialog = this.indeterminateProgressDialog(message = R.string.aguarde) {
        // A non-cancelable dialog cannot be dismissed with Back, so only a later false loading
        // value closes it.
        setCancelable(false)
      }
    } else {
      loadingDialog?.dismiss()
    }
  }

  // Shows a check mark in the e-mail field while its text is a valid e-mail
  private fun validateEmail() {
    if (this.findViewById<TextInputEditText>(R.id.email).text.toString()
        .isEmail()
    ) {
      // The icon goes in the end slot; zeros clear the other slots, and the all-zero call below
      // removes the mark entirely.
      this.findViewById<TextInputEditText>(R.id.email)
        .setCompoundDrawablesWithIntrinsicBounds(
          0,
          0,
          R.drawable.ic_validacao,
          0
        )
    } else {
      this.findViewById<TextInputEditText>(R.id.email)
        .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }
  }

}
