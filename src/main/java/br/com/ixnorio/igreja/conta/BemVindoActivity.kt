package br.com.ixnorio.igreja.conta

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.main.MainScrollActivity
import br.com.ixnorio.igreja.utils.Prefs
import org.jetbrains.anko.browse

/**
 * Welcome screen for users who have not accepted the terms yet: links to the terms of service and
 * the privacy policy (the same pages as in ConfiguracoesActivity); accepting stores
 * Prefs.aceitouTermos and opens the main menu as the only screen of the task.
 */
class BemVindoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bem_vindo)

        findViewById<TextView>(R.id.linkTermos).setOnClickListener {
            // Opens the page outside the app.
            browse(getString(R.string.conta_configuracoes_url_termos_servico))
        }

        findViewById<TextView>(R.id.linkPrivacidade).setOnClickListener {
            browse(getString(R.string.conta_configuracoes_url_termos_privacidade))
        }

        findViewById<Button>(R.id.btnAceitarTermos).setOnClickListener {
            // Stored before leaving, so the welcome screen is not shown again.
            Prefs.aceitouTermos = true

            val intent = Intent(this, MainScrollActivity::class.java)
                .apply {
                    // Clearing the task drops this screen without finish(), so Back cannot return
                    // to it.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
            startActivity(intent)
        }
    }
}
