package br.com.ixnorio.igreja.conta

import android.widget.Button
import android.widget.TextView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.utils.Prefs

/** Logs in through the login screen (church 1), leaving Prefs as a real login does. */
fun entrar(email: String) {
    Prefs.idIgreja360 = 1
    val login = Robo.abrir(LoginActivity::class.java).get()
    login.findViewById<TextView>(R.id.email).text = email
    login.findViewById<TextView>(R.id.senha).text = "senha123"
    login.findViewById<Button>(R.id.btnLogin).performClick()
    check(Robo.esperar { Prefs.usuario != null }) { "login de $email falhou" }
}

fun entrarComoMaria() = entrar("maria@igreja.example")
