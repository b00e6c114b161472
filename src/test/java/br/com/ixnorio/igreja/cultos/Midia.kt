package br.com.ixnorio.igreja.cultos

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.api.API
import br.com.ixnorio.igreja.main.Telas
import br.com.ixnorio.igreja.streaming.StreamingService
import br.com.ixnorio.igreja.utils.Prefs
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController

/** What the tests of the media screens (live, services, videos, podcast, radio) share. */
internal object Midia {
    /** Opens the main menu of church 1 and taps the item named [nome]; returns the screen it opened. */
    fun abrirDoMenu(nome: String): ActivityController<Activity> = Robo.proximaTela(Telas.menu(nome))

    /** The church's info as the main menu stores it. */
    fun carregarIgreja(id: Int) {
        Prefs.idIgreja360 = id
        // A synchronous call; if the request fails, body() is null and so is the stored info.
        Prefs.infoIgreja = API.create().getInfoIgreja(id).execute().body()
    }

    /** A real StreamingService that the screens bind to; its start commands are run by [entregar]. */
    fun servico(): ServiceController<StreamingService> {
        // create() runs onCreate; binding hands out this service's binder, so the screens talk to
        // this same instance.
        val controle = Robolectric.buildService(StreamingService::class.java).create()
        shadowOf(Robo.contexto).setComponentNameAndServiceForBindService(
            ComponentName(Robo.contexto, StreamingService::class.java), controle.get().onBind(Intent()))
        return controle
    }

    /** Runs the start commands the screens sent to the service; returns their "Action" codes. */
    fun entregar(controle: ServiceController<StreamingService>): List<Int> {
        val acoes = mutableListOf<Int>()
        while (true) {
            // Each call takes the next started intent off the queue; null ends the loop.
            val intent = shadowOf(Robo.contexto).nextStartedService ?: break
            // Intents without an "Action" extra are dropped, neither recorded nor delivered.
            if (!intent.hasExtra("Action")) continue
            acoes += intent.getIntExtra("Action", -1)
            // The start id counts the delivered commands: 1, 2, 3 and so on.
            controle.get().onStartCommand(intent, 0, acoes.size)
        }
        return acoes
    }

    /** The row at [pos] of [lista], scrolled into view. */
    fun linha(lista: RecyclerView, pos: Int): View {
        // A RecyclerView only holds view holders for laid-out rows, so it scrolls first and then
        // waits.
        lista.scrollToPosition(pos)
        check(Robo.esperar { lista.findViewHolderForAdapterPosition(pos) != null }) { "linha $pos não aparece" }
        return lista.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** The text of view [id] in each row of [lista], once it holds [itens] rows. */
    fun textos(lista: RecyclerView, itens: Int, id: Int): List<String> {
        // It waits for the full count, so a partly loaded list is never read as the answer.
        check(Robo.esperar { lista.adapter?.itemCount == itens }) { "a lista tem ${lista.adapter?.itemCount} linhas" }
        return (0 until itens).map { linha(lista, it).findViewById<TextView>(id).text.toString() }
    }

    fun texto(id: Int) = Robo.contexto.getString(id)
}
