/*
 * Shows one social project whose id is read from Prefs.onCLickID when the screen is created. A
 * non-cancelable progress dialog stays up while ministeriosViewModel loads the project and hands
 * it back through a callback. A non-null result fills the title, the details and an image pager. A
 * null result shows only the failure message.
 */
package br.com.ixnorio.igreja.projetos

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.SlidingImageAdapter
import br.com.ixnorio.igreja.utils.initDarkToolbar
import com.viewpagerindicator.CirclePageIndicator
import org.jetbrains.anko.indeterminateProgressDialog

class ProjetoSocialActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_projeto_social)
    initDarkToolbar(
      findViewById<Toolbar>(R.id.toolbar), getString(R.string.projeto_titulo)
    )
    initProjeto(Prefs.onCLickID)
  }

  private fun initProjeto(id: Int) {
    // Not cancelable, so the screen stays blocked until the callback dismisses the dialog.
    val progressDialog = indeterminateProgressDialog(getString(R.string.projeto_carregando)) {
      setCancelable(false)
    }
    ministeriosViewModel.getProjetoSocial(id) { projetoSocial ->
      progressDialog.dismiss()
      if (projetoSocial != null) {
        findViewById<TextView>(R.id.titulo).text = projetoSocial.nome
        findViewById<TextView>(R.id.conteudo).text = projetoSocial.detalhes
        setImages(projetoSocial)
      } else {
        findViewById<TextView>(R.id.msgFail).visibility = View.VISIBLE
      }
    }
  }

  private fun setImages(projeto: ProjetoSocial) {
    // The null check and the empty check share one test, so a null list and an empty list both
    // hide the pager and its indicator.
    projeto.imagens.let {
      if (!it.isNullOrEmpty()) {
        findViewById<ViewPager>(R.id.pagerFotos).adapter =
          SlidingImageAdapter(this, it.map { imagem -> imagem.imageName ?: "" })
        // Bound after the adapter is set, so the indicator sees the pages.
        findViewById<CirclePageIndicator>(R.id.indicator).setViewPager(findViewById(R.id.pagerFotos))
        val density = resources.displayMetrics.density
        // Turns 3 dp into pixels, for example 6 px at density 2.0.
        findViewById<CirclePageIndicator>(R.id.indicator).radius = 3 * density
      } else {
        findViewById<ViewPager>(R.id.pagerFotos).visibility = View.GONE
        findViewById<CirclePageIndicator>(R.id.indicator).visibility = View.GONE
      }
    }
  }

}
