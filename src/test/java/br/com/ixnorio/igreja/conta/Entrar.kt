package br.com.ixnorio.igreja.conta

import android.view.View
import android.widget.TextView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.utils.Prefs
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Logs in through the login screen (church 1), leaving Prefs as a real login does. */
fun entrar(email: String = "maria@igreja.example") {
    Prefs.idIgreja360 = 1
    val login = Robo.abrir(LoginActivity::class.java).get()
    login.findViewById<TextView>(R.id.email).text = email
    login.findViewById<TextView>(R.id.senha).text = "senha123"
    login.findViewById<View>(R.id.btnLogin).performClick()
    // Fails with the e-mail in the message if the login never sets the user.
    check(Robo.esperar { Prefs.usuario != null }) { "login de $email falhou" }
}

/** Waits until the latest dialog shows [texto]. */
fun dialogoCom(texto: String) = Robo.esperar {
    // Only a dialog that is still showing counts. A dismissed latest dialog never matches.
    ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texto in Robo.textos(it.window!!.decorView) } == true
}

/** Taps the view [id] of the latest dialog. */
fun noDialogo(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

/** Taps [campo] and picks item [indice] of the list it opens. */
fun escolher(campo: View, indice: Int) {
    campo.performClick()
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(indice)
}

/** The stand-in's record [id] of [colecao]. */
fun registro(colecao: String, id: Int) = ServidorStandIn.lista(colecao).first { it.get("id").asInt == id }
