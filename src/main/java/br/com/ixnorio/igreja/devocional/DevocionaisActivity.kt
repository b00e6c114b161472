package br.com.ixnorio.igreja.devocional

import android.os.Bundle
import android.view.View
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.ebd.ArquivoEDBListaAdapter
import br.com.ixnorio.igreja.ebd.EDBArquivo
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.initDarkToolbar
import kotlinx.android.synthetic.main.activity_devocionais.*
import org.jetbrains.anko.browse
import org.jetbrains.anko.indeterminateProgressDialog

/**
 * The church's devotionals. A tap shows the devotional's text and files in the same screen; a tap
 * on a file opens it in the browser; back returns to the list.
 */
class DevocionaisActivity : BaseActivity(), ArquivoEDBListaAdapter.ArquivoEDBOnClickListener {

    private val arquivosAdapter = ArquivoEDBListaAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_devocionais)
        // The caller's "titulo" extra wins; without it the title falls back to termoDevocional.
        initDarkToolbar(toolbar, intent.getStringExtra("titulo") ?: termoDevocional)

        recyclerArquivos.layoutManager = LinearLayoutManager(this)
        recyclerArquivos.adapter = arquivosAdapter

        initDevocionais()
    }

    private fun initDevocionais() {
        // Not cancelable, so the screen stays blocked until the load callback dismisses it.
        val dialog = indeterminateProgressDialog(getString(R.string.devocionais_carregando)) {
            setCancelable(false)
        }

        // The dialog is dismissed first on every outcome. A null list means failure and keeps
        // msgFail's default text; an empty list replaces that text.
        devocionalViewModel.getDevocionais { devocionais ->
            dialog.dismiss()
            if (devocionais == null) {
                msgFail.visibility = View.VISIBLE
            } else if (devocionais.isEmpty()) {
                msgFail.text = getString(R.string.devocionais_empty)
                msgFail.visibility = View.VISIBLE
            } else {
                // The list's layout manager and adapter are set only when there is at least one
                // devotional.
                recyclerDevocionais.layoutManager = LinearLayoutManager(this)
                recyclerDevocionais.adapter = DevocionaisAdapter(this, devocionais) { abreDevocional(it) }
            }
        }
    }

    private fun abreDevocional(devocional: Devocional) {
        tituloDevocional.text = devocional.descricao
        // A null conteudo shows as empty text rather than failing.
        conteudoDevocional.text = HtmlCompat.fromHtml(devocional.conteudo ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        // Submitting an empty list for null arquivos clears the files left by the devotional
        // opened before.
        arquivosAdapter.submitList(devocional.arquivos ?: listOf())
        labelArquivos.visibility = if (devocional.arquivos.isNullOrEmpty()) View.GONE else View.VISIBLE
        recyclerDevocionais.visibility = View.GONE
        layoutDetalheDevocional.visibility = View.VISIBLE
    }

    override fun onItemClick(arquivo: EDBArquivo) {
        browse(arquivo.url)
    }

    /**
     * Back first leaves the detail view for the list; only from the list does it close the
     * activity.
     */
    override fun onBackPressed() {
        if (layoutDetalheDevocional.visibility == View.VISIBLE) {
            layoutDetalheDevocional.visibility = View.GONE
            recyclerDevocionais.visibility = View.VISIBLE
        } else {
            super.onBackPressed()
        }
    }
}
