package br.com.ixnorio.igreja.conta.cadastro

import android.view.View
import android.widget.CompoundButton

internal class CheckBoxCheckedListener(private val element: String,
                                       private val activity: CadastroActivity,
                                       private val field: DynamicFields,
                                       private val checkboxField: View) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            // A null answer is left null: checking a box then records nothing.
            if (field.resposta != null) {
                if (!field.resposta!!.contains(element)) {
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
            // Removes the element with its separator first, so "A,B" minus "B" gives "A", not
            // "A,".
            if (field.resposta != null) {
                // Remove the element from the comma-separated answer list
                field.resposta = field.resposta!!
                        .replace("$element,", "")
                        .replace(",$element", "")
                        .replace(element, "")
            }
        }
        // Sent on both check and uncheck, even when the answer did not change.
        activity.viewModel.alteraResposta(field)
    }

}
