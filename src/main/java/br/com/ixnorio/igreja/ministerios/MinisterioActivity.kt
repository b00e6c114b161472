package br.com.ixnorio.igreja.ministerios

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.projetos.ProjetoSocialActivity
import br.com.ixnorio.igreja.projetos.ProjetoSocialAdapter
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.initDarkToolbar
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_ministerio.*
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.startActivity

/**
 * One ministry, whose id MinisteriosActivity left in Prefs.onCLickID, with its social projects.
 */
class MinisterioActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ministerio)
        initDarkToolbar(toolbar, getString(R.string.ministerio_titulo))

        // The id must be in Prefs before this activity starts.
        initMinisterio(Prefs.onCLickID)
    }

    private fun initMinisterio(id: Int) {
        // The dialog cannot be cancelled, so the screen stays blocked until the callback runs.
        val dialog = indeterminateProgressDialog(getString(R.string.ministerio_carregando)) {
            setCancelable(false)
        }

        // The dialog is dismissed before the isDestroyed check, so it closes either way; views are
        // touched only while the activity lives.
        ministeriosViewModel.getMinisterio(this, id) { ministerio ->
            dialog.dismiss()
            if (isDestroyed) return@getMinisterio
            if (ministerio != null) {
                mostraMinisterio(ministerio)
            } else {
                msgFail.visibility = View.VISIBLE
            }
        }
    }

    private fun mostraMinisterio(ministerio: Ministerio) {
        nome.text = ministerio.nome
        mostraCampo(descricao, ministerio.descricao)
        // The label is shown, but the raw value decides visibility, since "Responsável: -" would
        // never look empty.
        mostraCampo(responsavel, ministerio.responsavel?.let { getString(R.string.ministerio_responsavel_label, it) }, ministerio.responsavel)
        mostraCampo(email, ministerio.email)
        mostraCampo(telefone, ministerio.telefone)

        // With a URL, Glide shows the placeholder while loading.
        if (ministerio.imageName.isNullOrEmpty()) {
            imagem.visibility = View.GONE
        } else {
            Glide.with(this).load(ministerio.imageName).placeholder(R.drawable.placeholder_ministerios).into(imagem)
        }

        val projetos = ministerio.projetos
        // Without projects the label is hidden and the list gets no adapter.
        if (projetos.isNullOrEmpty()) {
            labelProjetos.visibility = View.GONE
        } else {
            recyclerProjetos.layoutManager = LinearLayoutManager(this)
            recyclerProjetos.adapter = ProjetoSocialAdapter(this, projetos) { projeto ->
                // ProjetoSocialActivity reads the project id from Prefs.
                Prefs.onCLickID = projeto.id
                startActivity<ProjetoSocialActivity>()
            }
        }
    }

    // As in the ministries list, empty values and the placeholders " " and "-" hide the field
    private fun mostraCampo(view: TextView, texto: String?, valor: String? = texto) {
        // "-", " ", "" and null hide the view; "- " or "  " would still be shown.
        if (valor.isNullOrEmpty() || valor == " " || valor == "-") {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.text = texto
        }
    }
}
