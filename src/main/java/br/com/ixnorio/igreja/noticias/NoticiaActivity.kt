package br.com.ixnorio.igreja.noticias

import android.os.Bundle
import android.view.View
import androidx.core.text.HtmlCompat
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.SlidingImageAdapter
import br.com.ixnorio.igreja.utils.initDarkToolbar
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_noticia.*
import org.jetbrains.anko.indeterminateProgressDialog

/**
 * One news item. The news list and notifications leave its id in Prefs.onCLickID.
 */
class NoticiaActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_noticia)
        initDarkToolbar(toolbar, getString(R.string.noticias_titulo))

        // The id must be in Prefs before this activity starts.
        initNoticia(Prefs.onCLickID)
    }

    private fun initNoticia(id: Int) {
        val dialog = indeterminateProgressDialog(getString(R.string.noticia_carregando)) {
            setCancelable(false)
        }

        // The dialog closes whether or not the activity is still alive; views are touched only
        // while it is.
        noticiaViewModel.getNoticia(id) { noticia ->
            dialog.dismiss()
            if (isDestroyed) return@getNoticia
            if (noticia != null) {
                mostraNoticia(noticia)
            } else {
                msgFail.visibility = View.VISIBLE
            }
        }
    }

    private fun mostraNoticia(noticia: Noticia) {
        titulo.text = noticia.descricao
        data.text = noticia.dataCadastro
        // A blank name hides the author line instead of showing the label with no name.
        if (noticia.userName.isNullOrBlank()) {
            autor.visibility = View.GONE
        } else {
            autor.text = getString(R.string.noticia_autor, noticia.userName)
        }
        // The content is HTML; null shows as empty text.
        conteudo.text = HtmlCompat.fromHtml(noticia.conteudo ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

        if (noticia.imagemPrincipal.isNullOrEmpty()) {
            imagemPrincipal.visibility = View.GONE
        } else {
            Glide.with(this).load(noticia.imagemPrincipal).into(imagemPrincipal)
        }

        // The other pictures go to a pager with its page indicator
        val imagens = noticia.imagens?.mapNotNull { it.url }
        if (imagens.isNullOrEmpty()) {
            pagerFotos.visibility = View.GONE
            indicator.visibility = View.GONE
        } else {
            pagerFotos.adapter = SlidingImageAdapter(this, imagens)
            // The pager gets its adapter before the indicator is attached to it.
            indicator.setViewPager(pagerFotos)
            // 3 dp in pixels: at density 2.0 the radius is 6 px.
            indicator.radius = 3 * resources.displayMetrics.density
        }
    }
}
