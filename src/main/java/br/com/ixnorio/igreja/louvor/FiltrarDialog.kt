/*
 * Builds and shows a filter dialog in which each theme is a main-category checkbox with its
 * subcategory checkboxes beneath, and records choices by changing temasFiltrados in place.
 * Construction inflates the layout and shows the dialog at once; iniciaDialog must then be called
 * with a callback to fill in the checkboxes and wire the buttons. Each checkbox starts from what
 * temasFiltrados already holds. The filter button hands that same list to the callback and
 * dismisses the dialog, while the close button only dismisses, though edits already made to the
 * list remain.
 */
package br.com.ixnorio.igreja.louvor

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.LinearLayout
import br.com.ixnorio.igreja.R
import org.jetbrains.anko.alert

class FiltrarDialog (val context: Context, private val viewGroup: ViewGroup, val temas: List<Tema>, val temasFiltrados: MutableList<Tema>) {
    /**
     * Declared before dialog because property initializers run in order and inflaDialog reads
     * viewCriada as its custom view.
     */
    val viewCriada: View = criaLayout()
   val dialog: DialogInterface = inflaDialog()


    fun iniciaDialog(callback: (List<Tema>) -> Unit){
        for(tema in temas){
            insereTema(tema)
        }
        configuraClicaveis(callback)

    }

    private fun insereTema(tema: Tema) {
        val layoutTemas = LayoutInflater.from(context).inflate(R.layout.checkbox_um_pra_muitos, null)


        configuraTema(tema, layoutTemas)
        configuraSubcategorias(tema, layoutTemas)

        viewCriada.findViewById<LinearLayout>(R.id.layoutCheckboxes).addView(layoutTemas)


    }

    private fun configuraSubcategorias(
        tema: Tema,
        layoutTemas: View
    ) {
        for(subcategoria in tema.subcategorias) {
            val subcategoriaElement = (LayoutInflater.from(context).inflate(R.layout.checkbox, null) as CheckBox).apply {
                // A subcategory starts checked when a selected entry for the same main category
                // already lists it.
                isChecked = temasFiltrados.firstOrNull { it.subcategorias.contains(subcategoria) && it.categoriaPrincipal == tema.categoriaPrincipal } != null
                text = subcategoria
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
                typeface = Typeface.createFromAsset(
                    context.assets,
                    "fonts/AvenirLTStd-Light.otf"
                )
                // Checking adds the subcategory to the main category's entry, creating one with
                // isChecked false if none exists; unchecking removes it but keeps the entry, even
                // when it becomes empty. Example: from an empty list, checking x under A gives
                // Tema(A, [x], false), and checking A afterwards only flips that entry to true.
                setOnCheckedChangeListener { _, b ->
                    if(b){
                    if(subcategoria != null) {
                        val temaPai =
                            temasFiltrados.firstOrNull { it.categoriaPrincipal == tema.categoriaPrincipal }
                        if (temaPai == null) temasFiltrados.add(Tema(tema.categoriaPrincipal, mutableListOf(subcategoria), false))
                        else temasFiltrados.firstOrNull { it.categoriaPrincipal == tema.categoriaPrincipal }?.subcategorias?.add(subcategoria)

                    }
                    }else{
                    temasFiltrados.firstOrNull { it.categoriaPrincipal == tema.categoriaPrincipal }?.subcategorias?.remove(subcategoria)
                    }
                }

            }
            layoutTemas.findViewById<LinearLayout>(R.id.checkboxesMenores).addView(subcategoriaElement)

        }
    }

    private fun configuraTema(
        tema: Tema,
        layoutTemas: View
    ) {
        val temaElement = (LayoutInflater.from(context).inflate(R.layout.checkbox, null) as CheckBox).apply {
            isChecked = temasFiltrados.firstOrNull { it.categoriaPrincipal == tema.categoriaPrincipal }?.isChecked ?: false
            text = tema.categoriaPrincipal
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            typeface = Typeface.createFromAsset(
                context.assets,
                "fonts/AvenirLTStd-Light.otf"
            )

            // The main checkbox only toggles isChecked on its entry, adding one with no
            // subcategories when absent; unchecking never removes the entry, so its chosen
            // subcategories survive. Nothing is added when categoriaPrincipal is null.
            setOnCheckedChangeListener { _, b ->
                if (b) {
                    val temaPai = temasFiltrados.firstOrNull { it.categoriaPrincipal == tema.categoriaPrincipal}
                    if(temaPai == null) {
                        tema.categoriaPrincipal?.let {
                            temasFiltrados.add(Tema(it, mutableListOf(), true))
                        }
                    }else{
                        temasFiltrados.firstOrNull { it.categoriaPrincipal == tema.categoriaPrincipal }?.isChecked = true
                    }
                } else {
                    temasFiltrados.firstOrNull {  it.categoriaPrincipal == tema.categoriaPrincipal }?.isChecked = false
                }
            }
        }

        layoutTemas.findViewById<LinearLayout>(R.id.checkBoxDynamic).addView(temaElement)
    }

    private fun configuraClicaveis(callback: (List<Tema>) -> Unit){
        configuraFechar()
        configuraFiltrar(callback)

    }

    private fun configuraFiltrar(callback: (List<Tema>) -> Unit){
        val botaoFiltrar = viewCriada.findViewById<Button>(R.id.botaoFiltrar)
        botaoFiltrar.setOnClickListener {
            // The callback receives the live temasFiltrados list, not a copy, so later edits by
            // the caller or by this dialog are shared.
            callback(temasFiltrados)
            dialog.dismiss()
        }
    }

    private fun configuraFechar(){
        val botaoFechar = viewCriada.findViewById<ImageButton>(R.id.botaoFechar)
        botaoFechar.setOnClickListener {
            dialog.dismiss()
        }

    }

    private fun inflaDialog(): DialogInterface{
        return context.alert {
            customView = viewCriada
        }.show()
    }

    private fun criaLayout(): View{
        return LayoutInflater.from(context).inflate(R.layout.dialog_filtra_louvor, viewGroup, false)
    }

}
