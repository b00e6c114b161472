package br.com.ixnorio.igreja.eventos

import br.com.ixnorio.igreja.api.API
import br.com.ixnorio.igreja.conta.UsuarioRepository
import br.com.ixnorio.igreja.utils.Prefs
import android.os.Looper
import br.com.ixnorio.igreja.Robo
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/**
 * Logs in through the stand-in as the login screen does (token, Prefs.user, Prefs.usuario) in church 1.
 */
fun entrar(email: String) = runBlocking {
    Prefs.idIgreja360 = 1
    val repositorio = UsuarioRepository(API.create())
    val token = repositorio.login(email, "senha123").token
    val user = repositorio.getUsuario360(token)
    // The three values are stored only after every call has returned, so a failing call leaves
    // token, user and usuario unset by this function.
    Prefs.token = token
    Prefs.user = user
    // first() throws NoSuchElementException if the account has no usuario entry.
    Prefs.usuario = repositorio.getUsuario(token, user.id).usuarios.first()
}

/** Runs what the main looper has queued (dialog buttons and listeners post their work). */
fun ocioso() = shadowOf(Looper.getMainLooper()).idle()
