/*
 * Shows one prayer request, fetched by the id stored in Prefs, and lets the signed-in user pray
 * for it, comment on it and share it. onCreate sets up the toolbar, starts the fetch in initOracao
 * behind a progress dialog the user cannot cancel, and then runs initCheck. Every click listener
 * is attached inside the fetch callback, so the buttons do nothing until a prayer has loaded.
 * enviarCurtida and enviarMensagem both check Prefs.user first and show a login dialog instead of
 * sending. New messages go into the shared mensagens list and are shown without reloading the
 * prayer.
 */
package br.com.ixnorio.igreja.oracoes

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.api.Response
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.initDarkToolbar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.activity_oracao.*
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.info
import org.jetbrains.anko.share

class OracaoActivity : BaseActivity() {

    /**
     * Replaced with the loaded prayer's messages, then grown at index 0 by each successful send.
     */
    var mensagens = mutableListOf<Mensagem>()
    private lateinit var mensagemObj: Mensagem

    /**
     * Read from a boolean resource on first use; when false, initCheck hides all three praying
     * views.
     */
    private val mostrarOrando by lazy { resources.getBoolean(R.bool.mostrar_orando) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oracao)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initDarkToolbar(toolbar, getString(R.string.oracao_titulo))

        initOracao(Prefs.onCLickID)
        // This runs while the fetch is still pending, which works because it only hides views.
        initCheck()
    }

    private fun initCheck() {
        if (!mostrarOrando) {
            textOrando.visibility = View.GONE
            curtiOracao.visibility = View.GONE
            pessoasOrando.visibility = View.GONE
        }
    }

    private fun initOracao(oracaoID: Int) {
        val dialog = indeterminateProgressDialog(message = getString(R.string.oracao_carregando)) {
            setCancelable(false)
        }
        // A null result shows an error toast and closes the activity, so the code after the null
        // check can rely on a loaded prayer.
        oracaoViewModel.getOracao(this@OracaoActivity, oracaoID, Prefs.idIgreja360) { oracao ->
            dialog.dismiss()
            if (oracao == null) {
                Toast.makeText(this@OracaoActivity, getString(R.string.oracao_erro), Toast.LENGTH_SHORT).show()
                finish()
                return@getOracao
            }
            info("oracao buscada = $oracao")

            findViewById<TextView>(R.id.motivo).text = oracao.motivo
            findViewById<TextView>(R.id.msgOracao).text = oracao.mensagem
            findViewById<TextView>(R.id.nome).text = oracao.nome
            if (oracao.imageName.isNullOrEmpty()) {
                imagemOracao.visibility = View.GONE
            } else {
                imagemOracao.visibility = View.VISIBLE
                Glide.with(this)
                    .load(oracao.imageName)
                    .centerCrop()
                    .into(imagemOracao)
            }
            // toMutableList copies the list, so later adds leave oracao.mensagens unchanged.
            mensagens = oracao.mensagens.toMutableList()
            if (mensagens.isNullOrEmpty()) mensagens = mutableListOf()
            // The adapter is only set when messages exist; enviarMensagem later sets an adapter on
            // the same layout manager.
            recyclerMensagens.layoutManager = LinearLayoutManager(this@OracaoActivity)
            if (oracao.mensagens.isNotEmpty()) {
                recyclerMensagens.adapter = MensagemAdapter(this@OracaoActivity, oracao.mensagens)
            }
            nomeUsuario.text = Prefs.usuario?.nome ?: ""
            Glide.with(this).load(Prefs.usuario?.image?.url)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.placeholder_comentario)
                .into(findViewById<ImageView>(R.id.fotoUsuario))

            // Captured by the orando listener below. It is set when the current user already
            // appears in oracao.orando or after a tap that sent.
            var orei = false
            findViewById<ImageView>(R.id.btnEnviarComentario).setOnClickListener {
                if (comentarioEnviar.text.toString().isNotEmpty()) enviarMensagem(oracaoID, comentarioEnviar.text.toString())
            }

            findViewById<LinearLayout>(R.id.btnCompartilhar).setOnClickListener {
                val infoIgreja = infoIgreja
                // Either store link can be null when infoIgreja is null. The name comes from the
                // prayer.
                val msg = getString(R.string.oracao_compartilhar_msg, oracao.nome, infoIgreja?.urlAppleStore, infoIgreja?.urlGooglePlay)
                share(msg)
            }

            // Stops at the first entry whose idUsuario matches the signed-in user, filling the
            // heart icon.
            loop@ for (o in oracao.orando) {
                if (o.idUsuario == Prefs.user?.id) {
                    curtiOracao.setImageResource(R.drawable.ic_coracaopreenchido)
                    orei = true
                    break@loop
                }
            }
            // The count comes from the server's totalOrando, not from the size of the orando list.
            // It is left blank when that list is empty.
            pessoasOrando.text = if (oracao.orando.isNullOrEmpty()) "" else oracao.totalOrando.toString()
            orando.setOnClickListener {
                // Once prayed, a tap sends and counts nothing more.
                if (orei) return@setOnClickListener
                val text = pessoasOrando?.text.toString()
                // Without a user enviarCurtida only asks to log in.
                if (!enviarCurtida(oracao.id, true)) return@setOnClickListener
                curtiOracao.setImageResource(R.drawable.ic_coracaopreenchido)
                orei = true
                // Optimistic count: starts from the shown text, so an empty label becomes "1".
                pessoasOrando.text = if (text.isEmpty()) "1" else (text.toInt() + 1).toString()
            }
        }
    }

    /**
     * False when nothing was sent.
     */
    fun enviarCurtida(oracaoId: Int, curtir: Boolean): Boolean {
        // A user id of 0 is treated the same as having no user.
        if (Prefs.user == null || Prefs.user?.id == 0) {
            showDialogLogin("Login", getString(R.string.oracao_msg_login))
            return false
        }

        if (curtir) {
            // The callbacks are empty, so the server's answer is ignored. The method returns true
            // as soon as a request is issued.
            oracaoViewModel.curtirOracao(this@OracaoActivity, oracaoId, Prefs.user!!.id) { }
        } else {
            oracaoViewModel.descurtirOracao(this@OracaoActivity, oracaoId, Prefs.user!!.id) { }
        }
        return true
    }

    fun enviarMensagem(oracaoID: Int, mensagem: String) {
        // Same login rule as enviarCurtida. No progress dialog is shown in this case.
        if (Prefs.user == null || Prefs.user?.id == 0) {
            showDialogLogin("Login", getString(R.string.oracao_msg_login))
            return
        }

        val dialog = indeterminateProgressDialog(message = getString(R.string.oracao_msg_enviando)) {
            setCancelable(false)
        }
        // The fallback id of 0 cannot be reached here, because the check above already returned
        // for that case.
        oracaoViewModel.enviarMensagem(oracaoID, Prefs.user?.id ?: 0, mensagem) { res: Response ->
            dialog.dismiss()
            // Only an HTTP code of 200 together with status true counts as success.
            if (res.code == 200 && res.status) {
                Toast.makeText(this, getString(R.string.oracao_msg_sucesso), Toast.LENGTH_SHORT).show()
                // The new message is built locally with id 0 and the stored user name, and put
                // first so it shows at the top.
                mensagemObj = Mensagem(0, Prefs.user?.id ?: 0, mensagem, Prefs.usuario?.nome ?: "")
                mensagens.add(0, mensagemObj)
                findViewById<EditText>(R.id.comentarioEnviar).setText("")
                // A fresh adapter is set each time, which also covers a prayer that loaded with no
                // messages and so had no adapter.
                recyclerMensagens.adapter = MensagemAdapter(this, mensagens)
            } else {
                Toast.makeText(this, getString(R.string.oracao_msg_erro), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
