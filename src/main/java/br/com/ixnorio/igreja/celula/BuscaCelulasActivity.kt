/*
 * Lists cells in a RecyclerView, with paging and a search box that filters the list as the user
 * types. Every request sends a page number, a fixed limit of 10 and the current search text, or
 * null when the text is empty. Typing, or closing the search box, clears the list, goes back to
 * page 1 and reloads. Scrolling to the last row that is fully visible asks for the next page. All
 * of these paths share the same paging fields, and the response callbacks update them. Tapping a
 * row opens DetalheCelulaActivity with that cell's id.
 */
package br.com.ixnorio.igreja.celula

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs

import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.startActivity

class BuscaCelulasActivity : BaseActivity() {

    /**
     * Paging state shared by every listener. page is the next page to request. isLastPage stops
     * further loads. isAlreadySearching keeps a first-page search from starting while another is
     * pending. ultimaBusca holds the latest search text.
     */
    var isLastPage = false
    var isAlreadySearching = false
    var page = 1
    val limit = 10
    var ultimaBusca = ""

    internal val adapterCelula by lazy {
        CelulasAdapter()
    }
    /**
     * Shown only while the scroll listener fetches more pages, and it cannot be cancelled.
     */
    val dialog: ProgressDialog by lazy {
        indeterminateProgressDialog(getString(R.string.celula_loading, termoCelula)).apply {
            setCancelable(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_busca_celulas)

        configuraLayout()
        populaAdapter(ultimaBusca)
        configuraRecycler {celulaClicked ->
            startActivity<DetalheCelulaActivity>("idCelula" to celulaClicked.id)
        }
        findViewById<Button>(R.id.btnCancelar).setOnClickListener {
            onBackPressed()
        }
        configuraLazyLoad()
        configuraBusca()

    }

    /**
     * Loads the first page for the current search. The query argument records which text started
     * this request, so the callback can tell whether the text changed while it waited.
     */
    private fun populaAdapter(query: String?) {
        isAlreadySearching = true
        celulasViewModel.getCelulas(Prefs.idIgreja360, Prefs.token, page, limit, if(ultimaBusca == "") null else ultimaBusca) { lista ->
            if (query != ultimaBusca) {
                findViewById<RecyclerView>(R.id.recyclerResultados).scrollToPosition(0)
                adapterCelula.removeAll()
                page = 1
                isLastPage = false
                populaAdapter(ultimaBusca)
            } else if(lista != null) {
                if(lista.isNotEmpty()){
                    findViewById<TextView>(R.id.msgFail).visibility = View.INVISIBLE
                    // Rows are added only to an empty adapter, so a response that arrives after
                    // the list is already filled does not duplicate rows.
                    if(adapterCelula.itemCount == 0){
                        lista.forEach {
                            adapterCelula.add(CelulasItemRecycler.CelulaRecycler(it))
                        }
                    }
                }else {
                    findViewById<TextView>(R.id.msgFail).text =
                            getString(R.string.celula_erro, termoCelulas)
                    findViewById<TextView>(R.id.msgFail).visibility =
                            View.VISIBLE
                }
                // A short page means nothing is left. With limit 10, a reply of 7 sets isLastPage,
                // while a reply of 10 allows another load on scroll.
                isLastPage = lista.size < limit
                page += 1
            }else{
                // A null list counts as a failure. Paging stops and the error text is shown.
                isLastPage = true
                findViewById<TextView>(R.id.msgFail).text =
                        getString(R.string.celula_erro, termoCelulas)
                findViewById<TextView>(R.id.msgFail).visibility =
                        View.VISIBLE
            }
            isAlreadySearching = false
        }
    }

    private fun configuraLayout(){
        val drawable = findViewById<View>(R.id.bgBusca).background
        drawable.alpha = 39 //um número alpha, com range entre 0 e 255.
        findViewById<SearchView>(R.id.busca).queryHint =
                getString(R.string.celula_busca_hint, termoCelula).toUpperCase()
    }

    private fun configuraBusca(){
        findViewById<SearchView>(R.id.busca).setOnCloseListener {
            findViewById<RecyclerView>(R.id.recyclerResultados).scrollToPosition(0)
            adapterCelula.removeAll()
            page = 1
            isLastPage = false
            ultimaBusca = ""
            populaAdapter(ultimaBusca)
            true
        }
        findViewById<SearchView>(R.id.busca).setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String?) = true

            override fun onQueryTextChange(query: String?): Boolean {
                findViewById<RecyclerView>(R.id.recyclerResultados).scrollToPosition(0)
                adapterCelula.removeAll()
                page = 1
                isLastPage = false
                ultimaBusca = query ?: ""
                // While a search is pending, no new request starts. The pending callback sees that
                // ultimaBusca differs from its query and restarts with the newest text.
                if(!isAlreadySearching) {
                    populaAdapter(query)
                }
                return true
            }
        })
    }

    private fun configuraLazyLoad(){
        findViewById<RecyclerView>(R.id.recyclerResultados).addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Nothing loads past the last page, on an empty list, or while a first-page search
                // is running.
                if (isLastPage || adapterCelula.itemCount == 0 || isAlreadySearching) return
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                layoutManager?.let {
                    // Triggers when the final row is fully visible. For example, with 10 rows the
                    // trigger is position 9, which asks for the current value of page.
                    if(it.findLastCompletelyVisibleItemPosition() == adapterCelula.itemCount - 1){
                        dialog.show()
                        celulasViewModel.getCelulas(Prefs.idIgreja360, Prefs.token, page, limit,
                                if(ultimaBusca == "") null else ultimaBusca) { lista ->
                            dialog.dismiss()
                            if(lista != null){
                                lista.forEach{
                                    adapterCelula.add(CelulasItemRecycler.CelulaRecycler(it))
                                }
                                // The empty message is shown only if the first page itself came
                                // back empty. Later empty pages simply end the list.
                                if(lista.isEmpty() && page == 1){
                                    findViewById<TextView>(R.id.msgFail).visibility = View.VISIBLE
                                }else{
                                    findViewById<TextView>(R.id.msgFail).visibility = View.INVISIBLE
                                }
                                isLastPage = lista.size < limit
                                page += 1
                            }
                        }
                    }
                }
            }
        })
    }


    private fun configuraRecycler(function: (Celula) -> Unit){
        // Wraps the given function so that a tapped row hands its Celula to the caller.
        adapterCelula.clickListener = { function(it) }
        adapterCelula.context = this
        findViewById<RecyclerView>(R.id.recyclerResultados)
                .layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerResultados)
                .adapter = adapterCelula
    }



}
