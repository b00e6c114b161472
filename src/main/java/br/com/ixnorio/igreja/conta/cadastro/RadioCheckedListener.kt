/*
 * When its button becomes checked, replaces the field's whole resposta with element and passes the
 * field to alteraResposta. Unchecking changes nothing and makes no call.
 */
package br.com.ixnorio.igreja.conta.cadastro

import android.view.View
import android.widget.CompoundButton

internal class RadioCheckedListener(private val element: String,
                                    private val activity: CadastroActivity,
                                    private val field: DynamicFields,
                                    private val radioField: View) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            field.resposta = element
            activity.viewModel.alteraResposta(field)
        }
    }

}
