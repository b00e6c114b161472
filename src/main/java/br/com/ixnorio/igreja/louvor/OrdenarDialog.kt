/*
 * Builds a sort dialog with a custom view and shows it as soon as the object is built. The ordem
 * property starts with the caller's current choice. iniciaDialog checks the matching radio button
 * and then installs the listeners. Each newly checked button overwrites ordem. Ordenar hands the
 * latest ordem to the callback and dismisses the dialog, while Fechar dismisses it without calling
 * back.
 */
package br.com.ixnorio.igreja.louvor

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import br.com.ixnorio.igreja.R
import kotlinx.android.synthetic.main.dialog_ordenar_louvor.view.*
import org.jetbrains.anko.alert

class OrdenarDialog(
    val context: Context,
    private val viewGroup: ViewGroup,
    var ordem: OrdemEnum
) {
    /**
     * viewCriada must be declared before dialog, because inflaDialog reads it; in the reverse
     * order it would still be unset.
     */
    val viewCriada: View = criaLayout()
    /**
     * Initialising this property calls show(), so building an OrdenarDialog already displays it.
     */
    val dialog: DialogInterface = inflaDialog()

    fun iniciaDialog(callback: (OrdemEnum) -> Unit) {
        // The initial check is set before any listener exists, so it does not run a listener.
        configuraSeMarcado()
        configuraClicaveis(callback)
    }

    private fun configuraSeMarcado() {
        if (ordem == OrdemEnum.TITULO) {
            (viewCriada.findViewById<RadioButton>(R.id.botaoTitulo)).isChecked = true
        }
        if (ordem == OrdemEnum.AUTOR) {
            (viewCriada.findViewById<RadioButton>(R.id.botaoAutor)).isChecked = true
        }
        if (ordem == OrdemEnum.CODIGO) {
            (viewCriada.findViewById<RadioButton>(R.id.botaoCodigo)).isChecked = true
        }
    }

    private fun configuraClicaveis(callback: (OrdemEnum) -> Unit) {
        configuraRadioButtonTitulo()
        configuraRadioButtonAutor()
        configuraRadioButtonCodigo()
        configuraFechar()
        configuraOrdenar(callback)
    }

    private fun configuraRadioButtonTitulo() {
        // Only the newly checked button updates ordem; the event for the button being unchecked is
        // ignored.
        viewCriada.botaoTitulo.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ordem = OrdemEnum.TITULO
            }
        }
    }

    private fun configuraRadioButtonAutor() {
        viewCriada.botaoAutor.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ordem = OrdemEnum.AUTOR
            }
        }
    }

    private fun configuraRadioButtonCodigo() {
        viewCriada.botaoCodigo.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ordem = OrdemEnum.CODIGO
            }
        }
    }

    /**
     * If no radio button changed, the callback receives the ordem given to the constructor.
     */
    private fun configuraOrdenar(callback: (OrdemEnum) -> Unit) {
        viewCriada.botaoOrdenar.setOnClickListener {
            callback.invoke(ordem)
            dialog.dismiss()
        }
    }

    /**
     * Closing reports nothing; any radio choice stays only in this object's ordem.
     */
    private fun configuraFechar() {
        viewCriada.botaoFechar.setOnClickListener {
            dialog.dismiss()
        }
    }

    private fun inflaDialog(): DialogInterface {
        // Anko's alert builds the dialog with viewCriada as its content, and show() returns the
        // displayed dialog.
        return context.alert {
            customView = viewCriada
        }.show()

    }

    /**
     * this.viewGroup only supplies layout params; the view is not attached to it.
     */
    private fun criaLayout(): View { // Dessa forma que é criada a view vinculada a outro contexto.
        return LayoutInflater.from(this.context)
            .inflate(R.layout.dialog_ordenar_louvor, this.viewGroup, false)
    }
}
