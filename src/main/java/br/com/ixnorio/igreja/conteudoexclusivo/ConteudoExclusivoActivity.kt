/*
 * Shows the exclusive content of the event on a ticket received in the intent. onCreate runs a
 * fixed order: toolbar, ticket read, event label, list setup, then loading the content through
 * eventoViewModel into the adapter. A click on a list item reaches initTipoConteudo, which opens
 * the video screen for some content types.
 */
package br.com.ixnorio.igreja.conteudoexclusivo

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.eventos.Ingresso
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.initDarkToolbar
import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.startActivity

class ConteudoExclusivoActivity : BaseActivity() {

    private lateinit var ingresso: Ingresso
    private val adapter by lazy { ListaConteudoExclusivoAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conteudo_exclusivo)

        initTollbar()
        // Must run before initNomeEvento and initAdapterConteudo, which read ingresso; without the
        // "ingresso" extra the lateinit property stays unset and those reads throw.
        getExtras()
        initNomeEvento()
        configuraRecyclerView()
        initAdapterConteudo()
    }

    private fun initTollbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        initDarkToolbar(toolbar, getString(R.string.evento_ingressos_conteudos))
    }

    private fun getExtras() {
        if (intent.hasExtra("ingresso")) {
            this.ingresso = intent.getSerializableExtra("ingresso") as Ingresso
        }
    }

    private fun initNomeEvento() {
        // A null event gives an empty name, so the label shows only the prefix text.
        val nomeEvento = ingresso.evento?.nome ?: ""
        val labelEvento =
            "${getString(R.string.label_utilizador_titulo)} $nomeEvento"
        labelEvento.let { findViewById<TextView>(R.id.label_evento_conteudo).setText(it) }
    }

    private fun configuraRecyclerView() {
        findViewById<RecyclerView>(R.id.recycler_conteudo_exclusivo).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_conteudo_exclusivo).adapter = adapter

        adapter.setOnItemClickListener {
            initTipoConteudo(it)
        }
    }

    private fun initAdapterConteudo() {
        val dialog = indeterminateProgressDialog(R.string.conteudo_exclusiso_caregando)
        // A missing event id is sent as 0. A non-empty result fills the list; a null or empty one
        // shows an alert that closes the screen on OK or cancel.
        eventoViewModel.getConteudoExclusivo(ingresso.evento?.id ?: 0, ingresso.id) {
            if (it?.isNotEmpty() == true) {
                adapter.atualiza(it)
                dialog.dismiss()
            } else {
                dialog.dismiss()
                alert(getString(R.string.conteudo_exclusiso_alert_falha),"") {
                    positiveButton(android.R.string.ok) {finish()}
                    onCancelled { finish() }
                }.show()
            }
        }
    }

    private fun initTipoConteudo(conteudo: ConteudoExclusivo) {
        // Only content types 1 and 4 open in the video screen
        when(conteudo.tipoConteudo?.id) {
            // Any other id, null included, matches no branch, so the click does nothing.
            1,4 -> {
                startActivity<ConteudoExclusivoVideoActivity>( "conteudoExclusivo" to conteudo)
            }
        }
    }
}
