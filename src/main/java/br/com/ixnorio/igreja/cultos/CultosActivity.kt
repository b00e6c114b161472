package br.com.ixnorio.igreja.cultos

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.initDarkToolbar
import java.util.Calendar

/**
 * The church's services: one-off services first, then each weekly recurrence from today on.
 */
class CultosActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cultos)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initDarkToolbar(toolbar, intent.getStringExtra("titulo"))

        carregaCultos()
    }

    private fun carregaCultos() {
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        cultosViewModel.getCultos { cultos ->
            if (isFinishing) return@getCultos
            findViewById<ProgressBar>(R.id.progress).visibility = View.GONE

            val lista = ordenaCultos(cultos ?: listOf())
            if (lista.isNotEmpty()) {
                findViewById<RecyclerView>(R.id.recyclerCultos).layoutManager = LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.recyclerCultos).adapter = ProximosAoVivoAdapter(this, lista)
                findViewById<TextView>(R.id.cultosEmpty).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.cultosEmpty).text =
                    getString(if (cultos == null) R.string.cultos_erro else R.string.cultos_vazio)
                findViewById<TextView>(R.id.cultosEmpty).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Days from today (0..6) until weekday diaSemana (0 = Sunday).
     */
    private fun posicaoDoDiaSemana(diaSemana: Int): Int {
        // DAY_OF_WEEK is 1 for Sunday. For example, on a Wednesday hoje is 3, and Monday (1) gives
        // 1 - 3 + 7 = 5.
        val hoje = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1
        return (diaSemana - hoje).let { if (it < 0) it + 7 else it }
    }

    private fun ordenaCultos(cultos: List<Culto>): List<Culto> {
        val diasDaSemana = List(7) { mutableListOf<Culto>() }
        val naoRecorrentes = mutableListOf<Culto>()

        cultos.forEach {
            if (it.flagRecorrente && !it.recorrencias.isNullOrEmpty()) {
                it.recorrencias.forEach { recorrencia ->
                    val copia = it.copy()
                    copia.recorrenciaShow = recorrencia
                    diasDaSemana[posicaoDoDiaSemana(recorrencia.diaSemana)].add(copia)
                }
            } else {
                naoRecorrentes.add(it)
            }
        }

        // One-off services keep the server's order. Then come recurrences by days from today,
        // today first; within a day they keep input order.
        return naoRecorrentes + diasDaSemana.flatten()
    }
}
