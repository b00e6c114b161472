/*
 * Shows a screen with two ways to find church locations. One button opens the searchable list of
 * locations in Brazil. The other opens a WebView screen loaded with a URL and title taken from
 * string resources.
 */
package br.com.ixnorio.igreja.igreja

import android.os.Bundle
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.WebViewActivity
import br.com.ixnorio.igreja.utils.initDarkToolbar
import kotlinx.android.synthetic.main.activity_locais_igrejas.*
import org.jetbrains.anko.startActivity

class LocaisIgrejasActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_locais_igrejas)
        initDarkToolbar(toolbar, getString(R.string.locais_titulo))

        btnBrasil.setOnClickListener {
            startActivity<LocaisPesquisaActivity>()
        }

        btnExterior.setOnClickListener {
            // Anko's startActivity puts each pair into the intent as an extra, under the keys
            // "url" and "title".
            startActivity<WebViewActivity>(
                    "url" to getString(R.string.locais_exterior_url),
                    "title" to getString(R.string.locais_exterior_titulo)
            )
        }
    }
}
