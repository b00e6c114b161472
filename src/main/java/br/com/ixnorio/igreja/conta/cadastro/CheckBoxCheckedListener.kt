package br.com.ixnorio.igreja.conta.cadastro

import android.view.View
import android.widget.CompoundButton

internal class CheckBoxCheckedListener(private val element: String,
                                       private val activity: CadastroActivity,
                                       private val field: DynamicFields,
                                       private val checkboxField: View) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            // A null answer (none saved yet) takes the element alone. Options are compared
            // whole, so "Domingo" is not taken for part of "Domingo à noite".
            if (field.resposta == null) {
                field.resposta = element
            } else {
                if (!field.resposta!!.split(",").contains(element)) {
                    // An empty answer takes the element alone, so the list never starts with a
                    // comma, e.g. "" becomes "A".
                    if (field.resposta == "") {
                        field.resposta = element
                    } else {
                        field.resposta += ",$element"
                    }
                }
            }
        } else {
            // Removes the whole option with its separator, so "A,B" minus "B" gives "A", not
            // "A,", and other options that contain its text stay.
            if (field.resposta != null) {
                // Remove the element from the comma-separated answer list
                field.resposta = field.resposta!!.split(",").filter { it != element }.joinToString(",")
            }
        }
        // Sent on both check and uncheck, even when the answer did not change.
        activity.viewModel.alteraResposta(field)
    }

}
