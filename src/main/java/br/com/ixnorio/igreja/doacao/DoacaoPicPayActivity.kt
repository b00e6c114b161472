/*
 * Shows the PicPay donation screen under a dark toolbar. Its button hands the external payment
 * gateway URL from the stored church info to a browser.
 */
package br.com.ixnorio.igreja.doacao

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.initDarkToolbar
import kotlinx.android.synthetic.main.activity_doacao_pic_pay.*
import org.jetbrains.anko.browse

class DoacaoPicPayActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doacao_pic_pay)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        initDarkToolbar(toolbar, getString(R.string.doacoes_titulo))

        btnDoar.setOnClickListener {
            // The URL is read at click time, so it reflects Prefs.infoIgreja as it is then, not as
            // it was when the screen opened.
            browse(Prefs.infoIgreja?.urlGatewayPagamentoExterno ?: "")
        }
    }
}
