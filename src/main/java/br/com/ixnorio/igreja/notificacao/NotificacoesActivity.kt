/*
 * Shows the user's notifications in a paged list and opens the content each one points to.
 * onCreate requests the first page and builds the adapter from it. A scroll listener then requests
 * further pages through the same loader and appends them to that adapter. page and isLastPage are
 * the paging state shared by both callbacks, and the progress bar's visibility marks a request in
 * flight. A tap is routed by notificacaoClicked to a news, event or service screen, or to a
 * message dialog. Leaving the screen calls visualizaNotificacoes on igrejaViewModel.
 */
package br.com.ixnorio.igreja.notificacao

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.cultos.AoVivoActivity
import br.com.ixnorio.igreja.cultos.Culto
import br.com.ixnorio.igreja.eventos.EventoActivity
import br.com.ixnorio.igreja.igreja.SobreIgrejaActivity
import br.com.ixnorio.igreja.noticias.NoticiaActivity
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.getPrettyPastTime
import br.com.ixnorio.igreja.utils.initDarkToolbar
import br.com.ixnorio.igreja.videos.VideoExternoActivity

import kotlinx.android.synthetic.main.activity_notificacoes.*

import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.info
import org.jetbrains.anko.startActivity

class NotificacoesActivity : BaseActivity() {
    val context by lazy { this }
    lateinit var adapterNotificacao: NotificacoesAdapter
    /**
     * Page number for the next request, starting at 1. It is incremented only after a non-null
     * result, so the first load asks for page 1 and leaves page at 2.
     */
    var page = 1
    val limit = 10

    /**
     * Set only by the scroll path, when a returned page holds fewer than limit items. Once set, no
     * more pages are requested.
     */
    var isLastPage = false

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notificacoes)
        initDarkToolbar(toolbar, getString(R.string.notificacoes_titulo))

        progress.visibility = View.VISIBLE

        // A null result and an empty list both show msgFail. Only a non-null result advances page.
        carregaNotificacoesLazy(page, limit) { notificacoesResult ->
            progress.visibility = View.GONE
            if (notificacoesResult != null) {

                if (notificacoesResult.isNotEmpty()) {
                    msgFail.visibility = View.GONE

                    recyclerNotificacoes.layoutManager = LinearLayoutManager(this)
                    // The adapter keeps this list and later appends to it in addAll, so it must be
                    // mutable.
                    adapterNotificacao = NotificacoesAdapter(this, notificacoesResult as MutableList<Notificacao>) {
                        notificacaoClicked(it)
                    }
                    recyclerNotificacoes.adapter = adapterNotificacao
                } else {
                    msgFail.visibility = View.VISIBLE
                }

                page += 1
            } else {
                msgFail.visibility = View.VISIBLE
            }
        }

        // Loads the next page once the last item is fully visible
        recyclerNotificacoes.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                // The visible progress marks a request still pending, so a page is requested once.
                if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == adapterNotificacao.itemCount - 1 && !isLastPage
                    && progress.visibility != View.VISIBLE) {
                    progress.visibility = View.VISIBLE

                    carregaNotificacoesLazy(page, limit) { notificacoesMaisResult ->
                        progress.visibility = View.GONE
                        if (notificacoesMaisResult != null) {
                            // For example, 7 results with a limit of 10 mark the end. A full page
                            // of 10 leaves paging open.
                            if (notificacoesMaisResult.size < limit) isLastPage = true
                            if (notificacoesMaisResult.isNotEmpty()) {
                                adapterNotificacao.addAll(notificacoesMaisResult)
                            }
                            page += 1
                        }
                    }
                }
            }
        })
    }

    internal fun notificacaoClicked(notificacao: Notificacao) {
        info("notficacao clicked $notificacao")
        // The related entity type is lowercased and matched by substring, with branches tested in
        // order: noticia, then evento, then culto. For example, "Noticia" opens NoticiaActivity. A
        // null type, an unknown type or a missing id falls back to the message dialog.
        when (val entidade = notificacao.entidadeRelacionada?.toLowerCase()) {
            null -> openDialog(notificacao)
            else -> when {
                entidade.contains("noticia") ->
                    if (notificacao.idEntidadeRelacionada != null) {
                        // The id is passed through Prefs.onCLickID rather than as an intent extra,
                        // and is written before the activity starts.
                        Prefs.onCLickID = notificacao.idEntidadeRelacionada
                        startActivity<NoticiaActivity>()
                    } else {
                        openDialog(notificacao)
                    }
                entidade.contains("evento") ->
                    if (notificacao.idEntidadeRelacionada != null) {
                        Prefs.onCLickID = notificacao.idEntidadeRelacionada
                        startActivity<EventoActivity>()
                    } else {
                        openDialog(notificacao)
                    }
                entidade.contains("culto") ->
                    if (notificacao.idEntidadeRelacionada != null) {
                        notificacaoCultoClicked(notificacao.idEntidadeRelacionada)
                    } else {
                        openDialog(notificacao)
                    }

                else -> openDialog(notificacao)
            }
        }
    }

    /**
     * Shows a blocking progress dialog while the service is fetched and dismisses it before
     * branching. A live service opens AoVivoActivity when there is no streaming URL, including
     * when Prefs.infoIgreja is null, and opens VideoExternoActivity otherwise. A service that is
     * not live opens SobreIgrejaActivity. A null service shows an error toast.
     */
    private fun notificacaoCultoClicked(idCulto: Int) {
        val dialog = indeterminateProgressDialog(R.string.culto_loading)

        cultosViewModel.getCulto(idCulto) { culto: Culto? ->
            dialog.dismiss()
            if (culto != null) {
                if (culto.flagAoVivo) {
                    if (Prefs.infoIgreja?.urlStreaming == null) {
                        startActivity<AoVivoActivity>()
                    } else {
                        startActivity<VideoExternoActivity>()
                    }
                } else {
                    startActivity<SobreIgrejaActivity>()
                }

            } else {
                Toast.makeText(this, R.string.culto_erro, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    private fun openDialog(notificacao: Notificacao) {
        info(Unit)
        // Inflated without a parent, because the view is attached to the dialog below.
        val layout = layoutInflater.inflate(R.layout.dialog_notificacao_msg, null)

        val titulo = layout.findViewById<TextView>(R.id.titulo)
        // Null title, date or body are shown as empty text.
        titulo.text = notificacao.titulo ?: ""

        val dataNoticia = layout.findViewById<TextView>(R.id.data)
        dataNoticia.text = notificacao.dataCadastro?.let { getPrettyPastTime(it, this) } ?: ""

        val text = layout.findViewById<TextView>(R.id.text)
        text.text = notificacao.corpo ?: ""

        val builder = androidx.appcompat.app.AlertDialog.Builder(this)
        // The dialog is created before the close button's listener is set, so the listener can
        // dismiss it. The view is attached after creation and before show.
        val dialog: androidx.appcompat.app.AlertDialog? = builder.create()

        layout.findViewById<ImageButton>(R.id.btnClose).setOnClickListener {
            dialog?.dismiss()
        }

        dialog?.setView(layout)
        dialog?.show()
    }

    override fun onDestroy() {
        // Runs before super.onDestroy, each time the activity is destroyed.
        igrejaViewModel.visualizaNotificacoes()
        super.onDestroy()
    }
}
