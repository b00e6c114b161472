/*
 * Shows a one-button informational dialog whose bottom text depends on a type key. The layout is
 * inflated once, when the object is built. Each call to show rewrites that view's text, wraps the
 * same view in an Anko alert, and wires the button to close the alert and then run the caller's
 * callback.
 */
package br.com.ixnorio.igreja.conta.verify

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import br.com.ixnorio.igreja.R
import org.jetbrains.anko.alert

class VerifyAccountDialog (
    val context: Context,
    private val viewGroup: ViewGroup) {

        companion object {
            const val VERIFY_ACCOUNT_DIALOG: String = "VERIFY_ACCOUNT_DIALOG"
            const val RECUPERAR_SENHA: String = "RECUPERARSENHA"
            const val ACTIVATE_ACCOUNT_DIALOG: String = "ACTIVATE_ACCOUNT_DIALOG"
            const val COMPLETE_YOUR_REGISTRATION: String = "COMPLETE_YOUR_REGISTRATION"
        }

        /**
         * Runs at construction; create relies on context and viewGroup, which the constructor has
         * already set.
         */
        val view = create()
        var dialog: DialogInterface? = null

        fun show(tipo:String, callback: () -> Unit) {

            // A key matching no branch leaves the text from the layout or from an earlier call.
            when(tipo) {
                VERIFY_ACCOUNT_DIALOG -> {
                    view.findViewById<TextView>(R.id.bottom_text_view).text = context.getString(R.string.verify_account_bottom_info)
                }
                RECUPERAR_SENHA -> {
                    view.findViewById<TextView>(R.id.bottom_text_view).text = context.getString(R.string.enviamos_email_recuperacao)
                }

                ACTIVATE_ACCOUNT_DIALOG -> {
                    view.findViewById<TextView>(R.id.bottom_text_view).text = context.getString(R.string.activate_account_dialog_text)
                }

                COMPLETE_YOUR_REGISTRATION -> {
                    view.findViewById<TextView>(R.id.bottom_text_view).text = context.getString(R.string.user_continue_with_registration)
                }

            }

            // Kept in a field so the button listener can dismiss it.
            dialog = context.alert {
                customView = view
            }.show()


            view.findViewById<Button>(R.id.buttonUnderstood).setOnClickListener {
                dialog?.dismiss()
                // The callback runs only after the dismiss call.
                callback()
            }

        }

        private fun create(): View {
            // attachToRoot is false, so viewGroup only supplies layout parameters and the alert
            // hosts the view.
            return LayoutInflater.from(context).inflate(R.layout.dialog_possui_conta, viewGroup, false)
        }
}
