/*
 * Shows a one-button alert through view binding, building a new dialog and binding on each call.
 * An empty title or message hides its text view, and OK dismisses the dialog, then runs the
 * callback.
 */
package br.com.ixnorio.igreja.utils.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import br.com.ixnorio.igreja.databinding.DialogAlertInpeaceBinding

class InpeaceAlertDialog(val context:Context) {

    fun show ( title : String, msg : String ="", callback : () -> Unit = {} ) {
        val builder = AlertDialog.Builder(context)
        val binding: DialogAlertInpeaceBinding = DialogAlertInpeaceBinding.inflate(LayoutInflater.from(context))

        builder.setView(binding.root)
        // The dialog is created before the listener is set so the lambda can dismiss this same
        // instance.
        val dialog = builder.create()

        if ( title.isEmpty() ) binding.alertTitleTextview.visibility = View.GONE
        if ( msg.isEmpty() ) binding.aletTextviewMessage.visibility = View.GONE
        binding.alertTitleTextview.text = title
        binding.aletTextviewMessage.text = msg
        binding.alertOkButton.setOnClickListener {
            dialog.dismiss()
            callback()
        }

        dialog.show()
    }
}
