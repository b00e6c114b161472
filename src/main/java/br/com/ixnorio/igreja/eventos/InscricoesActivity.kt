/*
 * Lists the events the user is registered for, split into an in-progress tab and a finished tab.
 * getInscricoes asks eventoViewModel for the registrations, splits them by end date into two lists
 * and copies the in-progress one into recyclerData, which is the same list handed to
 * InscricoesAdapter. setFilters wires two toggle buttons that act as exclusive tabs: checking one
 * unchecks the other, refills recyclerData from its list and tells the adapter to redraw. Tapping
 * a row's ticket button loads the event, then its tickets, and only then opens IngressosActivity.
 */
package br.com.ixnorio.igreja.eventos

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.initDarkToolbar
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.activity_inscricoes.*
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.startActivity

class InscricoesActivity : BaseActivity() {
    /**
     * Filled once by getInscricoes; the filter listeners only read these two lists.
     */
    val lstInscricoesAndamento = ArrayList<Evento>()
    val lstInscricoesFinalizadas = ArrayList<Evento>()
    /**
     * The adapter holds this same list, so the filters clear and refill it in place instead of
     * building a new adapter.
     */
    val recyclerData = ArrayList<Evento>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inscricoes)
        initDarkToolbar(toolbar, getString(R.string.evento_inscricoes_titulo))

        getInscricoes()
        setFilters()
    }

    private fun getInscricoes() {
        progress.visibility = View.VISIBLE
        eventoViewModel.getEventosUsuarioInscrito {
            progress.visibility = View.GONE
            it?.let {
                val agora = Date()
                val formato =
                    SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss",
                        Locale.getDefault()
                    )
                // Events whose end date has already passed are finished
                for (item in it) {
                    // dataFim must match the pattern above; a string that does not match makes
                    // parse throw rather than return null.
                    val fim: Date = formato.parse(item.dataFim)!!
                    // Only a time strictly earlier than now counts as finished: an event that
                    // ended one second ago goes to lstInscricoesFinalizadas, while one ending
                    // exactly now stays in progress.
                    if (fim < agora) lstInscricoesFinalizadas.add(item)
                    else lstInscricoesAndamento.add(item)
                }
                // The in-progress tab is the one checked at start, so it supplies the first
                // contents.
                recyclerData.addAll(lstInscricoesAndamento)
                // With no registrations at all, a general empty message shows and no adapter is
                // attached.
                if (it.isEmpty()) {
                    msgFail.text = getString(R.string.evento_inscricoes_empty)
                    msgFail.visibility = View.VISIBLE
                } else {
                    // When registrations exist but all are finished, the message shows, yet the
                    // adapter is still attached so the finished tab can fill it.
                    if(recyclerData.isEmpty()) {
                        msgFail.text = getString(R.string.inscricao_eventoAndamento_vazio)
                        msgFail.visibility = View.VISIBLE
                    }
                    recyclerIngressos.layoutManager = LinearLayoutManager(this)
                    recyclerIngressos.adapter = InscricoesAdapter(this,
                        recyclerData,
                        showEvento,
                        verIngressoClickListener = { evento ->
                            val progress =
                                indeterminateProgressDialog(R.string.evento_ingressos_loading)
                            eventoViewModel.getEvento(evento.id) { eventoCarregado ->
                                eventoCarregado?.let {
                                    // The ticket list is requested only after the event itself
                                    // loads; an event that comes back null is an error too.
                                    eventoViewModel.getIngressosUsuarioEvento(evento.id) { list ->
                                        progress.dismiss()
                                        // Here it is the freshly loaded event, not the tapped
                                        // row's item, so the next screen gets that copy together
                                        // with its tickets.
                                        list?.let { lstIngressos ->
                                            startActivity<IngressosActivity>(
                                                "evento" to it,
                                                "ingressos" to lstIngressos
                                            )
                                        } ?: {
                                            Toast.makeText(
                                                this,
                                                R.string.evento_ingressos_erro,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }()
                                    }
                                } ?: {
                                    // The dialog is dismissed on this branch too, because the
                                    // ticket request is never made.
                                    progress.dismiss()
                                    Toast.makeText(this, R.string.evento_ingressos_erro, Toast.LENGTH_SHORT).show()
                                }()
                            }
                        })
                }
            } ?: {
                // A null result is handled as a failed request, separate from an empty list.
                msgFail.text = getString(R.string.evento_inscricoes_error)
                msgFail.visibility = View.VISIBLE
            }.invoke()
        }
    }

    private fun setFilters() {
        // This button is checked before the listeners below are attached, so no listener runs and
        // recyclerData keeps what getInscricoes put there.
        btnFiltrarAndamento.toggle()
        btnFiltrarFinalizado.background = getDrawable(R.drawable.transparent)

        btnFiltrarAndamento.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                btnFiltrarFinalizado.background = getDrawable(R.drawable.transparent)
                btnFiltrarAndamento.background = getDrawable(R.drawable.bg_rounded_tab)
                // Unchecking the other button calls its listener with isChecked false, which does
                // nothing, so the tabs stay mutually exclusive without looping.
                if (btnFiltrarFinalizado.isChecked) {
                    btnFiltrarFinalizado.toggle()
                }
                recyclerData.clear()
                recyclerData.addAll(lstInscricoesAndamento)
                if(recyclerData.isEmpty()) {
                    msgFail.text = getString(R.string.inscricao_eventoAndamento_vazio)
                    msgFail.visibility = View.VISIBLE
                } else msgFail.visibility =
                    View.INVISIBLE
                // The adapter is null when loading failed or returned no registrations, and then
                // this call is skipped.
                recyclerIngressos.adapter?.notifyDataSetChanged()
            }
        }
        btnFiltrarFinalizado.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked) {
                btnFiltrarAndamento.background = getDrawable(R.drawable.transparent)
                btnFiltrarFinalizado.background = getDrawable(R.drawable.bg_rounded_tab)
                if(btnFiltrarAndamento.isChecked) {
                    btnFiltrarAndamento.toggle()
                }
                recyclerData.clear()
                recyclerData.addAll(lstInscricoesFinalizadas)
                if(recyclerData.isEmpty()) {
                    // The finished tab has its own empty message.
                    msgFail.text = getString(R.string.inscricao_eventoFinalizado_vazio)
                    msgFail.visibility = View.VISIBLE
                } else msgFail.visibility =
                    View.INVISIBLE
                recyclerIngressos.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * The event id travels through Prefs.onCLickID instead of an intent extra; EventoActivity is
     * started with no arguments.
     */
    private val showEvento: (Int) -> Unit = {
        Prefs.onCLickID = it
        startActivity<EventoActivity>()
    }
}
