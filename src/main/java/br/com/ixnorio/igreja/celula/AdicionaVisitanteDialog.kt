/*
 * Shows a custom alert dialog for entering a visitor's name, email and phone, and passes the typed
 * values to a caller's callback. The layout is inflated when the object is built, and each field
 * or button is looked up the first time it is used. configuraAdicao attaches the click listeners
 * first and then shows the alert. The register button sends the three texts and closes the dialog.
 * The cancel button only closes it.
 */
package br.com.ixnorio.igreja.celula

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton

import br.com.ixnorio.igreja.R

import org.jetbrains.anko.alert

class AdicionaVisitanteDialog(val context: Context){
    /**
     * Set only once iniciaDialog shows the alert. The listeners read it at click time, so before
     * that a dismiss does nothing.
     */
    private var dialog: DialogInterface? = null
    private val viewCriada: View = criaLayout()
    private val campoNome: EditText by lazy {
        viewCriada.findViewById<EditText>(R.id.editTextNome)
    }
    private val campoEmail: EditText by lazy {
        viewCriada.findViewById<EditText>(R.id.editTextEmail)
    }
    private val campoTelefone: EditText by lazy {
        viewCriada.findViewById<EditText>(R.id.editTextTelefone)
    }
    private val botaoRegistrar: Button by lazy {
        viewCriada.findViewById<Button>(R.id.botaoRegistrar)
    }
    private val botaoCancelar: ImageButton by lazy {
        viewCriada.findViewById<ImageButton>(R.id.botaoCancela)
    }

    fun configuraAdicao(callback: (nome: String, email: String, telefone: String) -> Unit){
        configuraClicaveis(callback)
        iniciaDialog()
    }

    private fun iniciaDialog(){
        dialog = context.alert {
            customView = viewCriada
        }.show()
    }

    private fun configuraClicaveis(callback: (nome: String, email: String, telefone: String) -> Unit){
        configuraRegistrar(callback)
        configuraCancelar()
    }

    private fun configuraCancelar(){
        botaoCancelar.setOnClickListener {
            dialog?.dismiss()
        }
    }

    private fun configuraRegistrar(callback: (nome: String, email: String, telefone: String) -> Unit){
        botaoRegistrar.setOnClickListener {
            // The texts are read when the button is clicked, so empty fields arrive as empty
            // strings, never null.
            callback(campoNome.text.toString(), campoEmail.text.toString(), campoTelefone.text.toString())
            dialog?.dismiss()
        }
    }

    private fun criaLayout(): View{
        // The parent is null because the view is attached only when the alert takes it as its
        // custom view.
        return LayoutInflater.from(context).inflate(R.layout.dialog_add_visitante, null)
    }

}
