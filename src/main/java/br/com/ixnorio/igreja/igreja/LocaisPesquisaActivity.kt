/*
 * Loads the church locations for the id stored in Prefs.idIgreja360 and lists them with live text
 * filtering. A progress dialog stays up while igrejaViewModel fetches the data. Its callback
 * either builds the adapter and turns on search, or shows a failure message when the result is
 * null. Tapping a row's map button opens the coordinates in the Google Maps app, or in a browser
 * when that app cannot handle the intent.
 */
package br.com.ixnorio.igreja.igreja

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.initDarkToolbar
import kotlinx.android.synthetic.main.activity_locais_pesquisa.*
import org.jetbrains.anko.browse
import org.jetbrains.anko.indeterminateProgressDialog

class LocaisPesquisaActivity : BaseActivity() {

    /**
     * Stays null until a load succeeds; the search listener reaches it through a safe call.
     */
    private var adapter: LocaisIgrejasAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_locais_pesquisa)
        initDarkToolbar(toolbar, getString(R.string.locais_brasil_titulo))

        buscaIgrejas()
    }

    private fun buscaIgrejas() {
        val dialog = indeterminateProgressDialog(getString(R.string.locais_brasil_loading))

        igrejaViewModel.getLocaisIgrejas(Prefs.idIgreja360) {
            // The dialog is dismissed before the result is checked, so it closes on both success
            // and failure.
            dialog.dismiss()
            if(it != null) {
                recyclerLocais.layoutManager = LinearLayoutManager(this)
                adapter = LocaisIgrejasAdapter(this, it) { loc ->
                    val uri = "http://maps.google.com/maps?q=loc:${loc.latitude},${loc.longitude}"
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    // Tying the intent to the Maps package makes resolveActivity return null when
                    // that app is absent, which sends the link to the browser instead.
                    intent.`package` = "com.google.android.apps.maps"

                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    } else {
                        browse(uri)
                    }
                }

                recyclerLocais.adapter = adapter

                // Search is wired only after the adapter exists, so the search box has no listener
                // before loading ends or after a failure.
                initSearch()
            } else{
                msgFail.visibility = View.VISIBLE
            }
        }
    }

    fun initSearch() {
        search.setOnQueryTextListener(object: SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // A null query becomes an empty string, which makes the adapter show every
                // location again.
                adapter?.filter(if(newText.isNullOrEmpty()) "" else newText)
                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves submit to SearchView's default handling, since the list
                // is already filtered on each text change.
                return false
            }
        })
    }
}
