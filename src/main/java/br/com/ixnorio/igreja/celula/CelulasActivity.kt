/*
 * Lists cells in pages of ten inside a RecyclerView, fetching each page in two steps: first all
 * cells for the church, then the current user's cells for the same page. Items are shown, the
 * general list is appended to Prefs.celulas and page advances only when both requests succeed.
 * buscarCelulas loads the first page and setInfoCelulas builds the list and picks the mode; after
 * that, the scroll listener loads later pages through atualizaInfoCelulas. Both paths share the
 * participa flag, the page counter, isLastPage and the progress dialog, whose visibility also
 * blocks overlapping requests.
 */
package br.com.ixnorio.igreja.celula

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.initDarkToolbar
import kotlinx.android.synthetic.main.activity_celulas.*
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.startActivity

class CelulasActivity : BaseActivity() {

    /**
     * Set to true by setInfoCelulas when the user's first page has any cell; from then on, later
     * pages show the user's cells, and their count decides the last page, instead of all cells.
     */
    var participa: Boolean = false
    /**
     * Created on first access; besides showing progress, its isShowing state is what the scroll
     * listener checks to avoid starting a second page request.
     */
    val dialog by lazy {
        indeterminateProgressDialog(
            getString(R.string.celula_loading,
                termoCelulas
            )
        )
    }
    /**
     * Becomes true when a fetched page returns fewer than limit items, which stops further scroll
     * loads for the rest of the activity's life.
     */
    var isLastPage = false

    private val adapterCelula: CelulasAdapter by lazy {
        CelulasAdapter()
    }

    /**
     * Next page to request, starting at 1; raised only after both requests of a page succeed, so a
     * failed page is requested again on the next qualifying scroll.
     */
    var page = 1

    val limit = 10


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_celulas)
        initDarkToolbar(toolbar, termoCelulas.toUpperCase())

        buscarCelulas()
        search.text = getString(R.string.celula_busca_hint, termoCelula.toUpperCase())

        configuraRecyclerScrollInfinito()
    }

    // Loads the next page when the last item becomes fully visible
    private fun configuraRecyclerScrollInfinito() {
        recyclerCelulas.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The nullable cast lets the listener skip its work while the RecyclerView has no
                // layout manager.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                layoutManager?.let {
                    // Fires on every scroll event while the last item stays fully visible; the
                    // open dialog marks a request still pending, so a page is requested once.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() ==
                        adapterCelula.itemCount - 1 && !isLastPage && !dialog.isShowing
                    ) {
                        dialog.show()
                        // Same two-step fetch as buscarCelulas with the current page, but the
                        // results are appended to the existing rows instead of building the list
                        // with headers.
                        celulasViewModel.getCelulas(
                            Prefs.idIgreja360,
                            Prefs.token,
                            page,
                            limit
                        ) { celulasTodas ->
                            if (celulasTodas != null) {

                                celulasViewModel.getCelulasUsuario(
                                    Prefs.usuario,
                                    Prefs.user,
                                    Prefs.token,
                                    Prefs.idIgreja360,
                                    page,
                                    limit
                                ) { celulasUsuario ->
                                    dialog.dismiss()
                                    // The dialog was already dismissed above for both outcomes, so
                                    // the scroll guard is released even when this page fails.
                                    if (celulasUsuario != null) {

                                        // The end of data is judged on the list actually
                                        // displayed: with participa, 10 user cells keep paging
                                        // while 4 mark the last page, whatever size the general
                                        // list had.
                                        when {
                                            participa -> {
                                                if (celulasUsuario.size < limit) isLastPage =
                                                    true
                                            }
                                            else -> {
                                                if (celulasTodas.size < limit) isLastPage = true
                                            }
                                        }

                                        atualizaInfoCelulas(celulasTodas, celulasUsuario)
                                        // The general list is saved even when participa shows only
                                        // the user's cells.
                                        salvarCelulas(celulasTodas)
                                        page++
                                    } else {
                                        msgFail.text = getString(
                                            R.string.celula_erro,
                                            termoCelulas
                                        )
                                        msgFail.visibility = View.VISIBLE
                                    }
                                }
                            } else {
                                // The user request never runs on this branch, so the dialog must
                                // be closed here as well.
                                dialog.dismiss()
                                msgFail.text = getString(R.string.celula_erro, termoCelulas)
                                msgFail.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Appends to the stored list, so each loaded page accumulates on top of the earlier ones.
     */
    fun salvarCelulas(celulas: List<Celula>) {
        Prefs.celulas.addAll(celulas)
    }

    fun removeCelulas() {
        Prefs.celulas.removeAll(Prefs.celulas)
    }

    private fun buscarCelulas() {
        dialog.show()
        celulasViewModel.getCelulas(
            Prefs.idIgreja360,
            Prefs.token,
            page,
            limit
        ) { celulasTodas ->
            when {
                celulasTodas != null -> {

                    celulasViewModel.getCelulasUsuario(
                        Prefs.usuario,
                        Prefs.user,
                        Prefs.token,
                        Prefs.idIgreja360,
                        page,
                        limit
                    ) { celulasUsuario ->
                        dialog.dismiss()
                        if (celulasUsuario != null) {
                            setInfoCelulas(celulasTodas, celulasUsuario)
                            salvarCelulas(celulasTodas)
                            page++
                        } else {
                            // On either failure setInfoCelulas is skipped and page stays at 1, so
                            // only the error message is shown.
                            msgFail.text = getString(R.string.celula_erro, termoCelulas)
                            msgFail.visibility = View.VISIBLE
                        }
                    }
                }
                else -> {
                    dialog.dismiss()
                    msgFail.text = getString(R.string.celula_erro, termoCelulas)
                    msgFail.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Appends one page of cell rows with no headers, choosing the list by participa as it was set
     * while handling the first page.
     */
    internal fun atualizaInfoCelulas(celulasTodas: List<Celula>, celulasUsuario: List<Celula>) {

        when {
            participa -> {
                celulasUsuario.forEach {
                    adapterCelula.add(
                        CelulasItemRecycler.CelulaRecycler(
                            it
                        )
                    )
                }
            }

            else -> celulasTodas.forEach { adapterCelula.add(CelulasItemRecycler.CelulaRecycler(it)) }
        }
    }

    /**
     * Called only from buscarCelulas for the first page: wires the click handler, chooses between
     * the placeholder layout and the participant layout, and attaches the adapter after the rows
     * are in.
     */
    internal fun setInfoCelulas(celulasTodas: List<Celula>, celulasUsuario: List<Celula>) {

        val clickListener: (Celula) -> Unit = { celulaClicked ->
            // With participa, only the user's cells are listed, later pages included.
            val participante = participa || celulasUsuario.any {
                it.id == celulaClicked.id
            }

            startActivity<DetalheCelulaActivity>(
                "idCelula" to celulaClicked.id,
                "participante" to participante
            )

        }

        recyclerCelulas.layoutManager = LinearLayoutManager(this)

        adapterCelula.clickListener = clickListener
        adapterCelula.context = this

        // An empty user list on page one means the user is in no cell, so a placeholder image, its
        // message and an available-cells title come before all cells.
        when (celulasUsuario.isEmpty()) {
            true -> {
                adapterCelula.add(CelulasItemRecycler.ImagemPlaceHolder())
                adapterCelula.add(
                    CelulasItemRecycler.TituloPlaceHolder(
                        getString(
                            R.string.celula_placeholder,
                            termoCelulas
                        )
                    )
                )
                adapterCelula.add(
                    CelulasItemRecycler.Titulo(
                        getString(
                            R.string.celula_label_disponiveis,
                            termoCelulas
                        ).capitalize()
                    )
                )
                celulasTodas.forEach {
                    adapterCelula.add(CelulasItemRecycler.CelulaRecycler(it))
                }
            }

            else -> {

                // Fixes participant mode for the rest of the activity, so pages loaded by
                // scrolling append the user's cells only.
                participa = true
                adapterCelula.celulas.add(
                    CelulasItemRecycler.Titulo(
                        getString(
                            R.string.celula_label_participo,
                            termoCelulas
                        )
                    )
                )

                celulasUsuario.forEach { adapterCelula.add(CelulasItemRecycler.CelulaRecycler(it)) }
            }
        }

        recyclerCelulas.adapter = adapterCelula

        // The search card leads to BuscaCelulasActivity and is wired only once a first page has
        // loaded successfully.
        cardBusca.setOnClickListener {
            startActivity<BuscaCelulasActivity>()
        }
    }



}
