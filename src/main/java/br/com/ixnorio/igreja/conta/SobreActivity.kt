/*
 * Shows the about screen with its toolbar and makes two text views open the configured site in a
 * browser or start an email.
 */
package br.com.ixnorio.igreja.conta

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.initToolbar
import org.jetbrains.anko.browse
import org.jetbrains.anko.email

class SobreActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sobre_desenvolvedor)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initToolbar(toolbar)

        val siteDesenvolvedor = findViewById<TextView>(R.id.siteDesenvolvedor)
        siteDesenvolvedor.setOnClickListener {
            browse("http://" + getString(R.string.sobre_desenvolvedor_site), false)
        }

        val emailDesenvolvedor = findViewById<TextView>(R.id.emailDesenvolvedor)
        emailDesenvolvedor.setOnClickListener {
            val email = getString(R.string.sobre_desenvolvedor_email)
            // Subject and body are passed empty, so only the recipient is filled in.
            email(email, "", "")
        }
    }

}
