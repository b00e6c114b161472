/*
 * Shows a yes/no dialog through Anko's alert, with one custom view inflated per instance and
 * reused. Each show sets visibility, texts and button listeners again. Yes dismisses and runs the
 * callback; no only dismisses.
 */
package br.com.ixnorio.igreja.utils.dialogs

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import br.com.ixnorio.igreja.R
import org.jetbrains.anko.alert

class InpeaceYesNoDialog(val context:Context, private val viewGroup: ViewGroup) {
    /**
     * The view is inflated once per instance and reused by every show call, which takes it from
     * the previous dialog and sets the visibility of title and message again.
     */
    private val viewCriada = criaLayout()
    /**
     * Replaced on every show; the button listeners read it at click time, so they always dismiss
     * the most recent dialog.
     */
    var dialog : DialogInterface? = null

    fun show ( title: String, msg: String ="", callback : () -> Unit = {} ) {
    dialog  = context.alert {
            (viewCriada.parent as? ViewGroup)?.removeView(viewCriada)
            customView = viewCriada
        }.show()

        // Visibility is set both ways because a hidden view from an earlier call would otherwise
        // stay hidden.
        if ( title.isEmpty() ) {
            (viewCriada.findViewById(R.id.alert_yes_no_title_textview) as TextView).visibility = View.GONE
        } else (viewCriada.findViewById(R.id.alert_yes_no_title_textview) as TextView).visibility = View.VISIBLE
        if ( msg.isEmpty() ) {
            (viewCriada.findViewById(R.id.alet_yes_no_textview_message) as TextView).visibility = View.GONE
        } else (viewCriada.findViewById(R.id.alet_yes_no_textview_message) as TextView).visibility = View.VISIBLE


        (viewCriada.findViewById(R.id.alert_yes_no_title_textview) as TextView).text = title
        (viewCriada.findViewById(R.id.alet_yes_no_textview_message) as TextView).text = msg

        (viewCriada.findViewById(R.id.alert_yes_button) as Button).setOnClickListener {
            dialog?.dismiss()
            callback()
        }
        (viewCriada.findViewById(R.id.alert_no_button) as Button).setOnClickListener {
            dialog?.dismiss()
        }
    }

    private fun criaLayout(): View {
        // Passing viewGroup with attachToRoot false applies its layout params without adding the
        // view to it.
        return LayoutInflater.from(context).inflate(R.layout.dialog_yes_or_no,viewGroup,false)
    }
}
