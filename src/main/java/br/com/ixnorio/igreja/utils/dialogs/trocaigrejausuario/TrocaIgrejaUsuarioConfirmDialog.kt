/*
 * Asks the user to confirm switching to the given church. show inflates the layout into an
 * AlertDialog and fills the message with the prompt string followed by the church name. The no
 * button only closes the dialog, while the yes button runs the callback and then closes it.
 */
package br.com.ixnorio.igreja.utils.dialogs.trocaigrejausuario

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.conta.Cliente
import br.com.ixnorio.igreja.databinding.DialogAtencaoBinding

class TrocaIgrejaUsuarioConfirmDialog(
    val context: Context,
    val cliente: Cliente,
    val callback: () -> Unit
) {

    fun show() {
        val builder = AlertDialog.Builder(context)
        val binding: DialogAtencaoBinding = DialogAtencaoBinding.inflate(LayoutInflater.from(context))
        builder.setView(binding.root)
        val dialog = builder.create()

        binding.aletTextviewNomeTroca.setText(generateTextSpannable(context.getString(R.string.text_change_church_to)), TextView.BufferType.SPANNABLE)
        binding.alertNoButton.setOnClickListener { dialog.dismiss() }
        binding.alertYesButton.setOnClickListener {
            // The callback runs before dismiss, so it still executes while the dialog is showing.
            callback.invoke()
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun generateTextSpannable(text: String): Spannable {
        val update = "$text ${cliente.nome}"
        val spannable: Spannable = SpannableString(update)
        // The span runs from the end of the prompt to the end of the text, covering the space and
        // the name; a 10-character prompt and the name "Sede" give a 15-character string coloured
        // from 10 to 15.
        spannable.setSpan(ForegroundColorSpan(Color.BLACK), text.count(), update.count(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }
}
