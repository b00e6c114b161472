package br.com.ixnorio.igreja.main

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.utils.Prefs
import org.robolectric.Shadows.shadowOf

/** Opens the main menu of church [igreja] (as the splash would) and taps the item or button showing [nome]. */
object PeloMenu {
    fun tocar(nome: String, igreja: Int = 1): MainScrollActivity {
        Prefs.idIgreja360 = igreja
        Prefs.aceitouTermos = true
        val menu = Robo.abrir(MainScrollActivity::class.java).get()
        check(Robo.esperar { achar(menu.window.decorView, nome) != null }) { "o menu não mostrou $nome: ${Robo.textos(menu)}" }
        var v: View = achar(menu.window.decorView, nome)!!
        while (!v.hasOnClickListeners()) v = v.parent as View
        shadowOf(menu).clearNextStartedActivities()
        v.performClick()
        return menu
    }

    /** Taps [nome] in the menu and starts the screen it opened. */
    fun abrir(nome: String, igreja: Int = 1): Activity = Robo.proximaTela(tocar(nome, igreja)).get()

    /** Taps row [posicao] of the list [id] of [tela]. */
    fun linha(tela: Activity, id: Int, posicao: Int) {
        val lista = tela.findViewById<androidx.recyclerview.widget.RecyclerView>(id)
        check(Robo.esperar { lista.findViewHolderForAdapterPosition(posicao) != null }) { "sem a linha $posicao" }
        lista.findViewHolderForAdapterPosition(posicao)!!.itemView.performClick()
    }

    fun achar(v: View, texto: String): View? {
        if (v.visibility != View.VISIBLE) return null
        if (v is TextView && v.text.toString() == texto) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) achar(v.getChildAt(i), texto)?.let { return it }
        return null
    }
}
