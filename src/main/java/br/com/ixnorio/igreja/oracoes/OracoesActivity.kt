/*
 * Shows a paged list of prayer requests, fetched ten at a time through oracaoViewModel.getOracoes
 * and shown through one NewOracoesAdapter. initOracoes loads page one and replaces the adapter's
 * items, and the scroll listener appends later pages. The page, isLastPage and the shared progress
 * dialog together decide when the next request is sent. Adapter callbacks open a prayer, like or
 * unlike it, send a message to its author, or delete it from a bottom sheet. A successful delete
 * and an OK result from NewOracaoActivity both reload the list from page one.
 */
package br.com.ixnorio.igreja.oracoes

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.initDarkToolbar
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.activity_oracoes.*
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.info
import org.jetbrains.anko.startActivity

class OracoesActivity : BaseActivity() {
    private lateinit var dialogMensagem: AlertDialog
    /**
     * Number of the next page to request: initOracoes resets it to 1, and each completed load
     * raises it by one.
     */
    var page = 1
    val limit = 10
    /**
     * Once true, scrolling sends no more requests; it is set when a page returns fewer than limit
     * items.
     */
    var isLastPage: Boolean = false
    /**
     * Read once, on first use, and handed to the adapter as mostrarOracao.
     */
    private val mostrarOrando: Boolean by lazy {
        resources.getBoolean(R.bool.mostrar_orando)
    }

    /**
     * Registered as a field initializer, because the Activity Result API requires registration
     * before the activity is started; only RESULT_OK triggers a reload.
     */
    private val startForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            initOracoes()
        }
    }

    /**
     * Shared by the first load and scroll paging, so its isShowing also tells the scroll listener
     * that a request is still pending.
     */
    val dialog by lazy {
        indeterminateProgressDialog(getString(R.string.oracoes_carregando)) {
            setCancelable(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oracoes)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initDarkToolbar(toolbar, intent.getStringExtra("titulo"))
        initOracoes()

        // The button is hidden when mural publishing is turned off in resources or Prefs.usuario
        // is null.
        if (!resources.getBoolean(R.bool.publicar_mural) || Prefs.usuario == null) {
            novaOracao.hide()
        }

        novaOracao.setOnClickListener {
            // A user with id 0 counts as logged out, the same as a null user; the same test guards
            // every action below.
            if (Prefs.user != null && Prefs.user?.id != 0) {
                startNovaOracaoActivity()
            } else {
                showDialogLogin("Login", getString(R.string.oracao_msg_login))
            }
        }

        /*Pagination*/

        recyclerOracoes.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The open dialog marks a request still pending, so a page is requested once.
                if (!isLastPage && !dialog.isShowing) {
                    (recyclerView.getLayoutManager() as LinearLayoutManager?)?.let { layoutManager ->
                        if (layoutManager.findLastCompletelyVisibleItemPosition() == adapterOracao.items.size - 1) {
                            dialog.show()
                            oracaoViewModel.getOracoes(page, limit) { oracoes ->
                                dialog.dismiss()
                                oracoes?.let {
                                    for (itemOracao in it) {
                                        adapterOracao.addItem(
                                            OracoesItemRecycler.OracaoRecycler(
                                                itemOracao
                                            )
                                        )
                                    }
                                    // An empty page after earlier ones keeps msgFail hidden, so
                                    // the items already shown stay on screen.
                                    if (it.isEmpty() && page == 1) {
                                        msgFail.visibility = View.VISIBLE
                                    } else
                                        msgFail.visibility = View.INVISIBLE

                                    // For example, 10 items leaves paging open, while 4 items
                                    // marks the last page.
                                    isLastPage = it.size < limit
                                    // Advanced only with a page, so the next request asks for the
                                    // following one.
                                    page++
                                } ?: run {
                                    // A null result leaves paging open, so the next scroll to the
                                    // bottom retries the same page.
                                    isLastPage = false
                                }
                            }

                        }
                    }
                }
            }
        })
    }

    private fun startNovaOracaoActivity() {
        val intent = Intent(this, NovaOracaoActivity::class.java)
        startForResult.launch(intent)
    }

    /**
     * On a null or empty first page it shows msgFail, hides the list and stops paging; otherwise
     * populateRecylerView replaces the adapter's items.
     */
    private fun initOracoes() {
        page = 1
        isLastPage = false
        dialog.show()

        oracaoViewModel.getOracoes(page, limit) {
            dialog.dismiss()

            if (it == null || it.isEmpty()) {
                isLastPage = true
                msgFail.visibility = View.VISIBLE
                recyclerOracoes.visibility = View.GONE
                recyclerOracoes.visibility = View.GONE
            } else {
                populateRecylerView(recyclerOracoes, it)
                Log.v("meuID", (Prefs.usuario?.id ?: 0).toString())
                msgFail.visibility = View.GONE
                isLastPage = it.size < limit
            }
            // This runs even when the result is null or empty, so after the first load page is
            // always 2.
            page++
        }
    }

    /**
     * Each call wraps every Oracao in OracaoRecycler, attaches a new LinearLayoutManager and sets
     * the adapter's flags and callbacks before assigning its items.
     */
    private fun populateRecylerView(recyclerView: RecyclerView, oracoes: List<Oracao>) {
        val items: MutableList<OracoesItemRecycler> = mutableListOf()
        if (!oracoes.isNullOrEmpty()) {
            for (oracao in oracoes) {
                items.add(OracoesItemRecycler.OracaoRecycler(oracao))
            }
        }

        recyclerView.visibility = when {
            items.isNotEmpty() -> View.VISIBLE
            else -> View.GONE
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapterOracao.context = this
        // True when nobody is logged in, meaning a null user or id 0.
        adapterOracao.login = Prefs.user == null || Prefs.user?.id == 0
        adapterOracao.mostrarOracao = mostrarOrando
        adapterOracao.clickListener = oracaoActivity
        adapterOracao.clickListenerOrar = queroOrar
        adapterOracao.clickListenerMensagem = showEnviarMensagemDialog
        adapterOracao.clickOpcoes = opcoesClicked
        adapterOracao.items = items
        recyclerView.adapter = adapterOracao
    }

    /**
     * One adapter instance serves every reload and the scroll listener's appends.
     */
    private val adapterOracao by lazy { NewOracoesAdapter() }

    /**
     * The id travels through Prefs.onCLickID, not through intent extras, before OracaoActivity is
     * started.
     */
    private val oracaoActivity: (Int) -> Unit = { id: Int ->
        Prefs.onCLickID = id
        this.startActivity<OracaoActivity>()
        Log.d("oracaoActivity", id.toString())
    }

    /**
     * orando true likes the prayer, false unlikes it; both callbacks ignore the result.
     */
    private val queroOrar: (Int, Boolean) -> Unit = { id: Int, orando: Boolean ->
        if (Prefs.user == null || Prefs.user?.id == 0) {
            showDialogLogin("Login", getString(R.string.oracao_msg_login))
        } else {
            val user = Prefs.user!!
            // True calls curtirOracao and false calls descurtirOracao, both with the logged-in
            // user's id.
            when (orando) {
                true -> oracaoViewModel.curtirOracao(this, id, user.id) {}
                else -> oracaoViewModel.descurtirOracao(this, id, user.id) {}
            }
        }
    }

    /**
     * A new dialog is inflated on each tap and stored in dialogMensagem, which the close button
     * and enviarMensagem dismiss.
     */
    private val showEnviarMensagemDialog = { oracaoID: Int, from: String ->
        if (Prefs.user == null || Prefs.user?.id == 0) {
            showDialogLogin("Login", getString(R.string.oracao_msg_login))
        } else {
            val builder = AlertDialog.Builder(this)
            val view = this.layoutInflater.inflate(
                R.layout.dialog_enviar_mensagem, null
            )
            builder.setView(view)
            with(view) {
                val infoApoio = findViewById<TextView>(R.id.info_apoio)
                val nome = findViewById<EditText>(R.id.nome)
                val mensagem = findViewById<EditText>(R.id.mensagem)
                val close = findViewById<ImageView>(R.id.close)

                // from fills the dialog's title, and the name field starts with the stored user's
                // name.
                infoApoio.text = getString(R.string.oracao_msg_titulo, from)
                nome.setText(Prefs.usuario!!.nome)
                mensagem.requestFocus()

                close.setOnClickListener {
                    dialogMensagem.dismiss()

                }
                // An empty name or message shows a toast and leaves the dialog open; only the
                // message text is passed on to be sent.
                this.findViewById<Button>(R.id.btnEnviar).setOnClickListener {
                    when {
                        nome.text.toString().isEmpty() -> Toast.makeText(
                            this@OracoesActivity, R.string.oracao_msg_nome_empty, Toast.LENGTH_SHORT
                        ).show()
                        mensagem.text.toString().isEmpty() -> Toast.makeText(
                            this@OracoesActivity,
                            R.string.oracao_msg_texto_empty,
                            Toast.LENGTH_SHORT
                        ).show()
                        else -> {
                            enviarMensagem(oracaoID, mensagem.text.toString())
                        }
                    }
                }

            }
            // The listeners above only run after show, so dialogMensagem is already set by the
            // time they use it.
            dialogMensagem = builder.create()
            dialogMensagem.setCancelable(true)
            dialogMensagem.show()
        }
    }

    /**
     * The local dialog here is a separate progress dialog and leaves the shared paging dialog
     * alone.
     */
    private fun enviarMensagem(oracaoID: Int, mensagem: String) {
        if (Prefs.user == null || Prefs.user?.id == 0) {
            showDialogLogin("Login", getString(R.string.oracao_msg_login))
        } else {
            val dialog = indeterminateProgressDialog(getString(R.string.oracao_msg_enviando)) {
                setCancelable(false)
            }

            val user = Prefs.user!!
            oracaoViewModel.enviarMensagem(oracaoID, user.id, mensagem, {
                dialog.dismiss()
                Log.d("statusMensagem", "enviado ${it.code}")
                // The message dialog is closed on every reply; success requires both code 200 and
                // status true.
                if (dialogMensagem.isShowing) dialogMensagem.dismiss()
                when {
                    it.code == 200 && it.status -> Toast.makeText(
                        this@OracoesActivity, R.string.oracao_msg_sucesso, Toast.LENGTH_SHORT
                    ).show()
                    else -> Toast.makeText(
                        this@OracoesActivity, R.string.oracao_msg_erro, Toast.LENGTH_SHORT
                    ).show()
                }
            })
        }
    }

    /**
     * Opens a bottom sheet with cancel and delete buttons for the given prayer.
     */
    private val opcoesClicked = { oracao: Oracao ->
        info("opcoes clicked")
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.dialog_opcoes_oracao, null)

        view.findViewById<Button>(R.id.btnCancelar).setOnClickListener {
            dialog.dismiss()
        }

        view.findViewById<Button>(R.id.btnExcluir).setOnClickListener {
            // It cannot be cancelled, so it stays up until apagarOracao reports back.
            val progresso = indeterminateProgressDialog(R.string.oracoes_excluir_loading) {
                setCancelable(false)
            }
            oracaoViewModel.apagarOracao(oracao.id) { status ->
                progresso.dismiss()
                // A failed delete leaves the list unchanged; a successful one reloads from page
                // one.
                if (!status) {
                    Toast.makeText(this, R.string.oracoes_excluir_error, Toast.LENGTH_SHORT).show()
                } else {
                    initOracoes()
                }
            }
            // The sheet closes right away, while the progress dialog covers the wait for the
            // delete.
            dialog.dismiss()
        }

        dialog.setContentView(view)
        dialog.show()
    }
}
