package br.com.ixnorio.igreja.noticias

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.initDarkToolbar
import kotlinx.android.synthetic.main.activity_noticias.*
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.startActivity

/**
 * The church's news; a tap opens NoticiaActivity with the news id in Prefs.onCLickID.
 */
class NoticiasActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_noticias)
        // The caller may pass the menu item's name as "titulo"; otherwise the default title is
        // used.
        initDarkToolbar(toolbar, intent.getStringExtra("titulo") ?: getString(R.string.noticias_titulo))

        initNoticias()
    }

    private fun initNoticias() {
        val dialog = indeterminateProgressDialog(getString(R.string.noticias_carregando)) {
            setCancelable(false)
        }

        noticiaViewModel.getNoticias { noticias ->
            dialog.dismiss()
            // null means the request failed and keeps msgFail's default text; an empty list reuses
            // msgFail with noticias_empty.
            if (noticias == null) {
                msgFail.visibility = View.VISIBLE
            } else if (noticias.isEmpty()) {
                msgFail.text = getString(R.string.noticias_empty)
                msgFail.visibility = View.VISIBLE
            } else {
                recyclerNoticias.layoutManager = LinearLayoutManager(this)
                recyclerNoticias.adapter = NoticiasAdapter(this, noticias) { noticia ->
                    Prefs.onCLickID = noticia.id
                    startActivity<NoticiaActivity>()
                }
            }
        }
    }
}
