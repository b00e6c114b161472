package br.com.ixnorio.igreja.conteudoexclusivo

import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.WebViewFragment
import br.com.ixnorio.igreja.utils.WebViewFragmentChat
import br.com.ixnorio.igreja.utils.getDateWithoutTimeFromDate
import br.com.ixnorio.igreja.utils.getHoraFromDate
import br.com.ixnorio.igreja.utils.initDarkToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.util.Date
import java.util.Locale

/**
 * A video (or live) item of exclusive content, extra "conteudoExclusivo": the video page and, when
 * the content has a live chat, a chat page, in ConteudoExclusivoPageAdapter.
 */
class ConteudoExclusivoVideoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conteudo_exclusivo_video)
        // The cast throws when the extra is missing.
        val conteudo = intent.getSerializableExtra("conteudoExclusivo") as ConteudoExclusivo
        initDarkToolbar(findViewById<Toolbar>(R.id.toolbar), conteudo.titulo)

        findViewById<TextView>(R.id.descricao).apply {
            text = conteudo.descricao
            visibility = if (conteudo.descricao.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        val dataLive = conteudo.dataLive
        findViewById<TextView>(R.id.dataLive).apply {
            // The date shows only while the live is still ahead; once it has passed, the line
            // hides.
            visibility = if (dataLive != null && dataLive > Date()) View.VISIBLE else View.GONE
            if (dataLive != null) text = getString(
                R.string.conteudo_exclusivo_ao_vivo_em,
                getDateWithoutTimeFromDate(dataLive),
                getHoraFromDate(dataLive, this@ConteudoExclusivoVideoActivity)
            )
        }

        val titulos = mutableListOf(getString(R.string.conteudo_exclusivo_tab_video))
        val adapter = ConteudoExclusivoPageAdapter(supportFragmentManager, lifecycle)
        adapter.addFragment(WebViewFragment.getInstance(urlVideo(conteudo)))
        val salaChat = conteudo.salaChat
        // The chat page needs both the flag and a non-empty room.
        if (conteudo.flagLiveChat && !salaChat.isNullOrEmpty()) {
            // As on the live services: a logged-in user joins the chat with the account, others
            // give a name first.
            val user = Prefs.user
            adapter.addFragment(
                if (user != null) WebViewFragment.getInstance(salaChat + "&token=" + Prefs.token + "&user=" + user.id)
                else WebViewFragmentChat.getInstance(salaChat) {}
            )
            titulos.add(getString(R.string.conteudo_exclusivo_tab_chat))
        }

        val pager = findViewById<ViewPager2>(R.id.pager)
        val tabs = findViewById<TabLayout>(R.id.tabs)
        // Swiping would fight the web pages' own gestures; the tabs switch pages.
        pager.isUserInputEnabled = false
        pager.adapter = adapter
        TabLayoutMediator(tabs, pager) { tab, posicao -> tab.text = titulos[posicao] }.attach()
        // With only the video page, the tabs hide.
        tabs.visibility = if (titulos.size > 1) View.VISIBLE else View.GONE
    }

    /**
     * The content's own HTML first, then the platform's player for codigoExterno, then the
     * external link.
     */
    private fun urlVideo(conteudo: ConteudoExclusivo): String {
        val html = conteudo.codigoHtml
        val codigo = conteudo.codigoExterno
        // ROOT casing makes "YouTube" or "VIMEO" match in any device locale.
        val plataforma = conteudo.plataformaVideo?.lowercase(Locale.ROOT) ?: ""
        return when {
            // toByteArray is UTF-8, matching the declared charset. NO_WRAP keeps line breaks out
            // of the URL.
            !html.isNullOrEmpty() -> "data:text/html;charset=utf-8;base64," + Base64.encodeToString(html.toByteArray(), Base64.NO_WRAP)
            // YouTube is checked before Vimeo. With no code or an unknown platform, linkExterno is
            // used, which may give "".
            !codigo.isNullOrEmpty() && plataforma.contains("youtube") -> "https://www.youtube.com/embed/$codigo"
            !codigo.isNullOrEmpty() && plataforma.contains("vimeo") -> "https://player.vimeo.com/video/$codigo"
            else -> conteudo.linkExterno ?: ""
        }
    }
}
