package br.com.ixnorio.igreja.celula

import android.view.View
import android.widget.TextView
import br.com.ixnorio.igreja.conta.Usuario
import br.com.ixnorio.igreja.conta.Usuario360
import br.com.ixnorio.igreja.utils.Prefs

/** Maria (user 1, leader of cell 1) logged in to church 1, as the login job leaves the Prefs. */
internal fun logarMaria() {
    Prefs.idIgreja360 = 1
    Prefs.token = "token-maria"
    Prefs.user = Usuario360(1, "Maria Souza", "maria@igreja.example", true)
    Prefs.usuario = Usuario("Maria", "Souza", "maria@igreja.example", null, "Membro", true, senha = null, id = 1)
}

/** The visible view showing exactly [texto] under [raiz]. */
internal fun comTexto(raiz: View, texto: String): View? {
    if (raiz.visibility != View.VISIBLE) return null
    if (raiz is TextView && raiz.text.toString() == texto) return raiz
    if (raiz is android.view.ViewGroup) for (i in 0 until raiz.childCount) comTexto(raiz.getChildAt(i), texto)?.let { return it }
    return null
}

/** Taps the nearest clickable view holding the text [texto] (a list row, a menu tile). */
internal fun clicar(raiz: View, texto: String) {
    var v: View = checkNotNull(comTexto(raiz, texto)) { "sem \"$texto\"" }
    while (!v.hasOnClickListeners()) v = v.parent as View
    v.performClick()
}
