package br.com.ixnorio.igreja

import android.content.Intent
import br.com.ixnorio.igreja.utils.Prefs
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): boots the app in Robolectric against the server stand-in, from the
 * manifest's launcher, waits for the splash to hand on, prints the texts of the screen it reaches
 * and saves it as target/inicio.png. `-Digreja.id=N` starts with church N already chosen.
 * Surefire does not pick it up by itself (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Iniciar {

    @Test
    fun iniciar() {
        println("Servidor stand-in: " + Robo.servidor())
        // Only a whole number chooses a church; the terms are marked accepted with it.
        System.getProperty("igreja.id")?.toIntOrNull()?.let {
            Prefs.idIgreja360 = it
            Prefs.aceitouTermos = true
        }
        // Resolves the manifest's launcher activity; NEW_TASK matches how a launcher starts it.
        val lancador = Robo.contexto.packageManager.getLaunchIntentForPackage(Robo.contexto.packageName)!!
        val splash = Robo.abrir(lancador.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).get()
        val tela = Robo.proximaTela(splash).get()
        // The condition never holds, so this runs the main looper for a fixed 5 s, letting the
        // reached screen load before it is read.
        Robo.esperar(5000) { false }
        println("Tela: " + tela.javaClass.name)
        Robo.textos(tela).forEach { println("  " + it) }
        println("PNG: " + Robo.salvarPng(tela, "inicio").absolutePath)
    }
}
