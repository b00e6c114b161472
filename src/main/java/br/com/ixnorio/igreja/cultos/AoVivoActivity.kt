/*
 * Shows the live-service screen. On creation it sets up a dark toolbar and asks cultosViewModel
 * for live data while an indeterminate progress dialog is shown. The callback fills the current or
 * last broadcast card and builds the list of upcoming services. In that list, recurring services
 * are expanded into one entry per weekday occurrence and ordered from today onward. A null result
 * counts as a load failure: the screen shows an error toast and closes.
 */
package br.com.ixnorio.igreja.cultos

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.initDarkToolbar

import com.bumptech.glide.Glide

import java.util.Calendar

import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.share
import org.jetbrains.anko.toast

class AoVivoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ao_vivo)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // When the "titulo" extra is absent, the toolbar gets an empty title.
        val title = if (intent.hasExtra("titulo")) intent.getStringExtra("titulo") else ""

        initDarkToolbar(toolbar, title)
        getAoVivo()
    }

    private fun getAoVivo() {
        val progresso = indeterminateProgressDialog(R.string.videos_carregando)
        cultosViewModel.getAoVivo {
            // The callback can arrive after the user has left the screen, so views and the dialog
            // are touched only while the activity is not finishing.
            if (!isFinishing) {
                progresso.dismiss()
                it?.let {
                    findViewById<NestedScrollView>(R.id.mainLayout).visibility = View.VISIBLE

                    // Without a current or last broadcast, the card is hidden while the upcoming
                    // list is still filled.
                    val aoVivo: InfoCultoAoVivo? = it.cultoAoVivo
                    if (aoVivo != null) {
                        setLayoutAoVivo(aoVivo)
                    } else {
                        findViewById<ConstraintLayout>(R.id.layoutAoVivo).visibility = View.GONE
                    }

                    val cultos = it.cultos //Pega os cultos para ser exibido na lista de próximas lives
                    // A null or empty service list shows the empty-state label instead of building
                    // the adapter.
                    if (cultos != null && cultos.isNotEmpty())
                        separaCultosDiasSemana(cultos)
                    else
                        findViewById<TextView>(R.id.proximasEmpty).visibility = View.VISIBLE
                } ?: kotlin.run {
                    toast(R.string.aovivo_erro)
                    finish()
                }
            }
        }
    }

    private fun setLayoutAoVivo(aoVivo: InfoCultoAoVivo) {
        // The live flag chooses both the tag text and its tint. SRC_IN recolors the tag background
        // in the chosen color and keeps its shape.
        if (aoVivo.live) {
            val bg = findViewById<TextView>(R.id.tag).background
            bg.setColorFilter(PorterDuffColorFilter(resources.getColor(R.color.colorTagAoVivo), PorterDuff.Mode.SRC_IN))
            findViewById<TextView>(R.id.tag).text = getString(R.string.aovivo_tag_aovivo)

        } else {
            val bg = findViewById<TextView>(R.id.tag).background
            bg.setColorFilter(PorterDuffColorFilter(resources.getColor(R.color.colorTagAoVivoUltimo), PorterDuff.Mode.SRC_IN))
            findViewById<TextView>(R.id.tag).text = getString(R.string.aovivo_tag_ultima)
        }

        findViewById<TextView>(R.id.tituloAoVivo).text = aoVivo.titulo

        Glide.with(this).load(aoVivo.coverLink).into(findViewById<ImageView>(R.id.imagem))
        // The toolbar title is read when the cover is tapped, not when the card is built.
        findViewById<ImageView>(R.id.imagem).setOnClickListener { abrirAoVivo(aoVivo, findViewById<Toolbar>(R.id.toolbar).title.toString()) }
        findViewById<ImageView>(R.id.btnCompartilhar).setOnClickListener { compartilharVideo() }
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so hoje is 0..6 counted from
     * Sunday. The result is the number of days from today until diaSemana, wrapping past Saturday.
     * Example: on a Thursday hoje is 4, and diaSemana 1 gives 1-4 = -3, then -3+7 = 4. The result
     * is always 0..6 only for diaSemana in 0..6.
     */
    private fun posicaoDoDiaSemana(diaSemana: Int): Int {
        val hoje = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1
        return (diaSemana - hoje).let { if (it < 0) it + 7 else it }
    }

    /**
     * Index 0 of diasDaSemana is today, index 1 is tomorrow, and so on.
     */
    private fun separaCultosDiasSemana(cultos: List<Culto>) {
        // Uma lista por dia, contando a partir de hoje
        val diasDaSemana = listOf(
                mutableListOf<Culto>(),
                mutableListOf<Culto>(),
                mutableListOf<Culto>(),
                mutableListOf<Culto>(),
                mutableListOf<Culto>(),
                mutableListOf<Culto>(),
                mutableListOf<Culto>())

        val naoRecorrentes = mutableListOf<Culto>()

        cultos.forEach {
            // A service counts as recurring only if its flag is set and it has at least one
            // recurrence. Each recurrence gets its own copy with recorrenciaShow set. Without the
            // copy, every weekday entry would share one object holding the last recurrence
            // assigned.
            if (it.flagRecorrente && !it.recorrencias.isNullOrEmpty()) {
                it.recorrencias?.forEach { recorrencia ->
                    val copia = it.copy()
                    copia.recorrenciaShow = recorrencia
                    diasDaSemana[posicaoDoDiaSemana(recorrencia.diaSemana)].add(copia)
                }
            } else {
                // Non-recurring services, and recurring ones with no recurrences, are kept as they
                // are, in input order.
                naoRecorrentes.add(it)
            }
        }

        // Final order puts non-recurring services first, then recurring entries day by day
        // starting today. Entries on the same day keep their input order.
        val lista = mutableListOf<Culto>()
        lista.addAll(naoRecorrentes)
        diasDaSemana.forEach {
            lista.addAll(it)
        }

        if (lista.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.recyclerProximas).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.recyclerProximas).adapter = ProximosAoVivoAdapter(this, lista)
        } else {
            findViewById<TextView>(R.id.proximasEmpty).visibility = View.VISIBLE
        }
    }

    private fun compartilharVideo() {
        // The shared link is built from the church code held in infoIgreja.
        share("https://${infoIgreja?.codigo}.igrejaapp.example/live")
    }

}
