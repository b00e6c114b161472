package br.com.ixnorio.igreja.conta.contausuario

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.carteirinha.LoginCarteirinhaActivity
import br.com.ixnorio.igreja.conta.CadastroEnderecoActivity
import br.com.ixnorio.igreja.conta.EnderecoUsuario
import br.com.ixnorio.igreja.conta.Usuario
import br.com.ixnorio.igreja.conta.cadastro.CadastroActivity
import br.com.ixnorio.igreja.conta.cartoesusuario.CartoesUsuarioActivity
import br.com.ixnorio.igreja.eventos.InscricoesActivity
import br.com.ixnorio.igreja.listaigrejas.ListaIgrejasActivity
import br.com.ixnorio.igreja.main.MainScrollActivity
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.displayYesOrNoDialog
import br.com.ixnorio.igreja.utils.initDarkToolbar
import com.bumptech.glide.Glide
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.activity_conta.*
import kotlinx.coroutines.launch
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

/**
 * The logged user's account: data refreshed from the server on every visit, addresses, and the
 * way to editing, saved cards, "my registrations" (extra "eventos": the menu has events), the
 * member card, the user's church and logging out. MainScrollActivity opens it only while
 * Prefs.user and Prefs.usuario are set.
 */
@AndroidEntryPoint(BaseActivity::class)
class ContaActivity : Hilt_ContaActivity() {

    private val viewModel: ContaViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conta)
        initDarkToolbar(toolbar, getString(R.string.conta_titulo))

        // Without the extra the default is false, so the button stays hidden.
        btnInscricoes.visibility = if (intent.getBooleanExtra("eventos", false)) View.VISIBLE else View.GONE
        btnCarteirinha.visibility = if (Prefs.carteirinhaMembro) View.VISIBLE else View.GONE

        // The observers are set before onResume triggers the first load.
        viewModel.usuarioValue.observe(this) { mostraUsuario(it) }
        viewModel.enderecosValue.observe(this) { mostraEnderecos(it) }
        viewModel.idGatewayCartao.observe(this) { idGateway ->
            // Cards are saved for the church's card gateway; with none there is nothing to list.
            btnCartoes.visibility = if (idGateway > 0) View.VISIBLE else View.GONE
        }

        btnEditarDados.setOnClickListener { startActivity<CadastroActivity>() }
        btnAddEndereco.setOnClickListener { startActivity<CadastroEnderecoActivity>() }
        btnCartoes.setOnClickListener {
            // CartoesUsuarioActivity reads the gateway under this key (capital W).
            startActivity<CartoesUsuarioActivity>("idGateWayPagamento" to (viewModel.idGatewayCartao.value ?: 0))
        }
        btnInscricoes.setOnClickListener { startActivity<InscricoesActivity>() }
        btnCarteirinha.setOnClickListener { startActivity<LoginCarteirinhaActivity>() }
        btnTrocarIgreja.setOnClickListener {
            startActivity<ListaIgrejasActivity>(ListaIgrejasActivity.TROCA_IGREJA_INTENT to true)
        }
        btnSair.setOnClickListener {
            displayYesOrNoDialog(getString(R.string.conta_sair), getString(R.string.conta_sair_msg)) { sair() }
        }
    }

    /**
     * Every return (from editing, addresses or a church change) reads the user again.
     */
    override fun onResume() {
        super.onResume()
        // onResume also follows onCreate, so the first load happens here too; onCreate does not
        // load.
        viewModel.getInfoUsuario()
    }

    private fun mostraUsuario(usuario: Usuario?) {
        if (usuario == null) return
        // A missing part is skipped: nome "Ana" with no sobrenome shows "Ana", not "Ana null".
        nomeUsuario.text = listOfNotNull(usuario.nome, usuario.sobrenome).joinToString(" ")
        emailUsuario.text = usuario.email
        telefoneUsuario.text = usuario.telefone ?: ""
        igrejaUsuario.text = usuario.igreja?.nome ?: ""
        val foto = usuario.image?.url
        // Without a photo the placeholder is set again, so a removed photo does not linger.
        if (foto != null) Glide.with(this).load(foto).into(fotoUsuario)
        else fotoUsuario.setImageResource(R.drawable.ic_usuario_foto)
    }

    private fun mostraEnderecos(enderecos: List<EnderecoUsuario>) {
        // Each read emits the whole list again; without clearing, every return would add the
        // addresses again.
        listaEnderecos.removeAllViews()
        enderecos.forEach { endereco ->
            val item = LayoutInflater.from(this).inflate(R.layout.item_endereco, listaEnderecos, false)
            item.findViewById<TextView>(R.id.textoEndereco).text = CadastroActivity.textoEndereco(endereco)
            item.setOnClickListener { startActivity<CadastroEnderecoActivity>("endereco" to endereco) }
            listaEnderecos.addView(item)
        }
    }

    /**
     * Logging out forgets the user and its saved cards; the e-mail is kept so that the next
     * sendPrimePush (main screen) removes the device from the user's push topic.
     */
    private fun sair() {
        // The e-mail is read before Prefs.user is cleared two lines below.
        Prefs.primePushEmailToUnsubscribe = Prefs.user?.email
        Prefs.token = null
        Prefs.user = null
        Prefs.usuario = null
        Prefs.carteirinha = null
        lifecycleScope.launch {
            // The main screen opens only after the stored cards are gone, so it never shows the
            // last user's cards.
            viewModel.deletarCartoesLocais().join()
            // CLEAR_TOP drops the screens above MainScrollActivity when it is already in the
            // stack.
            startActivity(intentFor<MainScrollActivity>().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            finish()
        }
    }
}
