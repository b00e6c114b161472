package br.com.ixnorio.igreja.igreja

import android.os.Bundle
import android.widget.TextView
import androidx.core.view.isVisible
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.initDarkToolbar
import br.com.ixnorio.igreja.utils.servidor
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_sobre_igreja.*

/**
 * About the church: name, description, history, address, phone, site and its first picture, from
 * the stored church info and then from the server.
 */
class SobreIgrejaActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sobre_igreja)
        // The caller may pass its own title in "titulo". Otherwise the default title is used.
        initDarkToolbar(toolbar, intent.getStringExtra("titulo") ?: getString(R.string.sobre_igreja_titulo))

        // The callback may run twice: first with the stored info, then with the server's.
        igrejaViewModel.getIgrejaInfo(Prefs.idIgreja360) { info ->
            if (info != null && !isDestroyed) mostraIgreja(info)
        }
    }

    private fun mostraIgreja(info: IgrejaInfo) {
        mostraTexto(nomeIgreja, info.nome)
        mostraTexto(descricaoIgreja, info.descricao)
        mostraTexto(historiaIgreja, info.historia)
        mostraTexto(enderecoIgreja, info.endereco)
        mostraTexto(telefoneIgreja, info.telefone)
        mostraTexto(siteIgreja, info.site)

        // Only the first picture is shown. A null list gives null here.
        val imagem = info.imagens?.firstOrNull()
        // Hidden when there is no picture or its path is empty.
        imagemIgreja.isVisible = !imagem.isNullOrEmpty()
        // Glide tied to this activity stops loading when the activity is destroyed.
        if (!imagem.isNullOrEmpty()) Glide.with(this).load(servidor(imagem)).into(imagemIgreja)
    }

    // Empty fields are hidden
    private fun mostraTexto(view: TextView, texto: String?) {
        // Blank text also hides the field, so whitespace-only values from the server take no
        // space.
        view.isVisible = !texto.isNullOrBlank()
        view.text = texto
    }
}
