package br.com.ixnorio.igreja.main

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.utils.Prefs
import org.robolectric.Shadows.shadowOf

/** Reaching screens through the main menu, and reading them. */
object Telas {
    /** Opens the main menu of church [igreja] (as the splash would) and taps the item or button showing [nome]. */
    fun menu(nome: String, igreja: Int = 1): MainScrollActivity {
        Prefs.idIgreja360 = igreja
        Prefs.aceitouTermos = true
        val menu = Robo.abrir(MainScrollActivity::class.java).get()
        val grade = menu.findViewById<RecyclerView>(R.id.recyclerMenu)
        fun posicao() = (grade.adapter as? MenuAdapter)?.itens?.indexOfFirst { menu.localeTitle(it) == nome } ?: -1
        check(Robo.esperar { posicao() >= 0 || achar(menu.window.decorView, nome) != null }) { "o menu não tem $nome" }
        shadowOf(menu).clearNextStartedActivities()
        if (posicao() >= 0) {
            // items below the fold: the grid scrolls to them (again when the menu reloads)
            check(Robo.esperar { grade.findViewHolderForAdapterPosition(posicao()) != null || grade.scrollToPosition(posicao()).let { false } }) { "sem $nome" }
            grade.findViewHolderForAdapterPosition(posicao())!!.itemView.performClick()
        } else {
            clicar(menu.window.decorView, nome)
        }
        return menu
    }

    /** Taps [nome] in the menu and starts the screen it opened. */
    fun doMenu(nome: String, igreja: Int = 1): Activity = Robo.proximaTela(menu(nome, igreja)).get()

    /** Taps row [posicao] of the list [id] of [tela]. */
    fun linha(tela: Activity, id: Int, posicao: Int) {
        val lista = tela.findViewById<RecyclerView>(id)
        check(Robo.esperar { lista.findViewHolderForAdapterPosition(posicao) != null }) { "sem a linha $posicao" }
        lista.findViewHolderForAdapterPosition(posicao)!!.itemView.performClick()
    }

    /** Waits for [tela] to show a text that starts with [texto]. */
    fun ve(tela: Activity, texto: String) =
        check(Robo.esperar { Robo.textos(tela).any { it.startsWith(texto) } }) { "sem \"$texto\" em ${Robo.textos(tela)}" }

    /** Taps the nearest clickable view holding the text [texto] (a list row, a menu tile, a button). */
    fun clicar(raiz: View, texto: String) {
        var v: View = checkNotNull(achar(raiz, texto)) { "sem \"$texto\"" }
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    /** The visible view showing exactly [texto] under [v]. */
    fun achar(v: View, texto: String): View? {
        if (v.visibility != View.VISIBLE) return null
        if (v is TextView && v.text.toString() == texto) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) achar(v.getChildAt(i), texto)?.let { return it }
        return null
    }
}
