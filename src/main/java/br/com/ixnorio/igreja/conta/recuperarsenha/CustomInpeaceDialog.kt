/*
 * Builds an alert dialog around a custom inflated layout whose button dismisses it and then runs a
 * caller-supplied callback. The view is inflated once when the object is constructed. show
 * attaches that view, wires the button, and rewrites the title and description only for
 * KEY_USUARIO_JA_TEM_CONTA; any other tipo keeps the layout's own texts.
 */
package br.com.ixnorio.igreja.conta.recuperarsenha

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import br.com.ixnorio.igreja.R
import org.jetbrains.anko.alert

class CustomInpeaceDialog(
        val context: Context,
        private val viewGroup: ViewGroup
) {
    /**
     * Inflated during construction, so context and viewGroup must already be usable when the
     * object is created.
     */
    private val viewCriada: View = criaLayout()
    var dialog: DialogInterface? = null

    fun show(tipo: String, callback: () -> Unit) {
        dialog = context.alert {
            setCustomView(viewCriada)
        }.show()

        viewCriada.findViewById<Button>(R.id.buttonUnderstood).setOnClickListener {
            dialog?.dismiss()
            // callback que fechará a RecuperarSenhaActivity
            callback()
        }

        // Mudar textos de tela
        when (tipo) {
            KEY_USUARIO_JA_TEM_CONTA -> {
                val text = viewCriada.findViewById<TextView>(R.id.textTitulo)
                text.text = context.getString(R.string.user_already_has_usuario_title)

                val textDescricao = viewCriada.findViewById<TextView>(R.id.textDescricao)
                textDescricao.text = context.getString(R.string.user_already_has_usuario_msg)
            }
        }
    }

    /**
     * Passing viewGroup with attachToRoot false gives the root its layout params without adding it
     * to viewGroup, leaving the dialog free to become its parent.
     */
    private fun criaLayout(): View {
        return LayoutInflater.from(context).inflate(
                R.layout.dialog_custom_inpeace, viewGroup, false
        )
    }

    companion object {
        const val KEY_RECUPERAR_ENVIADO = "001"
        const val KEY_USUARIO_JA_TEM_CONTA = "KEY_USUARIO_JA_TEM_CONTA"
    }
}
