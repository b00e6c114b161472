/*
 * Shows the donation options as two cards. The Inpeace card opens an in-app web page for this
 * church, and the PicPay card moves on to DoacaoPicPayActivity.
 */
package br.com.ixnorio.igreja.doacao

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.WebViewActivity
import br.com.ixnorio.igreja.utils.initDarkToolbar
import kotlinx.android.synthetic.main.activity_doacao_categorias.*
import org.jetbrains.anko.startActivity

class DoacaoCategoriasActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doacao_categorias)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        initDarkToolbar(toolbar, getString(R.string.doacoes_categorias_titulo))

        cardInpeace.setOnClickListener {
            btnInpeaceClicked()
        }

        cardPicpay.setOnClickListener {
            btnPicpayClicked()
        }
    }

    private fun btnInpeaceClicked() {
        // The URL is the string resource formatted with Prefs.idIgreja360 and is passed with the
        // title as extras keyed "url" and "title".
        startActivity<WebViewActivity>("url" to getString(R.string.doacoes_inpeace_url, Prefs.idIgreja360), "title" to getString(R.string.doacoes_titulo))
    }

    private fun btnPicpayClicked() {
        startActivity<DoacaoPicPayActivity>()
    }
}
