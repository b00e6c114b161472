package br.com.ixnorio.igreja.ebd

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.initDarkToolbar
import kotlinx.android.synthetic.main.activity_edb_lista.*
import org.jetbrains.anko.browse
import org.jetbrains.anko.indeterminateProgressDialog

/**
 * Sunday school (EBD) lessons. A tap on a lesson shows its description, content and files in the
 * same screen; a tap on a file opens it in the browser; back returns to the list.
 */
class EDBListaActivity : BaseActivity(), ArquivoEDBListaAdapter.ArquivoEDBOnClickListener {

    private val edbViewModel by viewModels<EDBViewModel>()
    /**
     * Built once with the activity as click listener; opening another lesson only swaps its list
     * of files.
     */
    private val arquivosAdapter = ArquivoEDBListaAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edb_lista)
        initDarkToolbar(toolbar, intent.getStringExtra("titulo") ?: getString(R.string.edb_titulo))

        recyclerArquivos.layoutManager = LinearLayoutManager(this)
        recyclerArquivos.adapter = arquivosAdapter

        initLicoes()
    }

    private fun initLicoes() {
        // Not cancelable, so nothing can be tapped before the lessons arrive.
        val dialog = indeterminateProgressDialog(getString(R.string.edb_carregando)) {
            setCancelable(false)
        }

        edbViewModel.getEBDs { licoes ->
            dialog.dismiss()
            if (licoes == null) {
                // Keeps msgFail's own text; only an empty list swaps in the edb_empty message.
                msgFail.visibility = View.VISIBLE
            } else if (licoes.isEmpty()) {
                msgFail.text = getString(R.string.edb_empty)
                msgFail.visibility = View.VISIBLE
            } else {
                recyclerEDB.layoutManager = LinearLayoutManager(this)
                recyclerEDB.adapter = EDBListaAdapter(this, licoes) { licao -> abreLicao(licao.id) }
            }
        }
    }

    private fun abreLicao(id: Int) {
        val dialog = indeterminateProgressDialog(getString(R.string.edb_carregando)) {
            setCancelable(false)
        }

        // On failure the list stays visible under the message, so another lesson can be tried.
        edbViewModel.getEBD(id) { licao ->
            dialog.dismiss()
            if (licao == null) {
                msgFail.text = getString(R.string.edb_falha)
                msgFail.visibility = View.VISIBLE
                return@getEBD
            }
            msgFail.visibility = View.GONE
            tituloEDB.text = licao.descricao
            // conteudo is HTML; a missing one shows as empty text.
            conteudoEDB.text = HtmlCompat.fromHtml(licao.conteudo ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
            arquivosAdapter.submitList(licao.arquivos ?: listOf())
            labelArquivos.visibility = if (licao.arquivos.isNullOrEmpty()) View.GONE else View.VISIBLE
            recyclerEDB.visibility = View.GONE
            // onBackPressed checks this panel's visibility to go back to the list.
            layoutDetalheEDB.visibility = View.VISIBLE
        }
    }

    override fun onItemClick(arquivo: EDBArquivo) {
        browse(arquivo.url)
    }

    override fun onBackPressed() {
        // Back first closes the open lesson; only from the list does it leave the screen.
        if (layoutDetalheEDB.visibility == View.VISIBLE) {
            layoutDetalheEDB.visibility = View.GONE
            recyclerEDB.visibility = View.VISIBLE
        } else {
            super.onBackPressed()
        }
    }
}
