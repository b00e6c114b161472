/*
 * Builds the tabs under the live broadcast and creates a web-view fragment for each one. The init
 * block fixes the order as chat, then donations, then Bible, adding each tab only when its flag or
 * URL is present. Tabs are identified by their localized title, so getItem maps a position to its
 * title and then to its fragment. Guests get WebViewFragmentChat with the alert callback, and
 * signed-in users get a plain WebViewFragment.
 */
package br.com.ixnorio.igreja.cultos

import android.content.Context
import android.net.Uri

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.igreja.IgrejaInfo
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.WebViewFragment
import br.com.ixnorio.igreja.utils.WebViewFragmentChat

class AoVivoPagerAdapter(
        val context: Context,
        val infoIgreja: IgrejaInfo,
        private val usuarioLogado: Boolean,
        private val urlChat: String,
        private val flagChat: Boolean, private  var callbackAbriuAlertChat: () -> Unit,
        fm: FragmentManager)
    : FragmentStatePagerAdapter(fm) {

    /**
     * The titles list is the only record of which tabs exist and in what order, and getCount and
     * getPageTitle read it directly.
     */
    private val titles = mutableListOf<String>()

    init {
        if (flagChat) {
            titles.add(context.getString(R.string.aovivo_tab_chat))
        }
        if(infoIgreja.urlGatewayPagamentoExterno != null)
            titles.add(context.getString(R.string.aovivo_tab_doacoes))
        if (infoIgreja.urlBibliaExterna != null)
            titles.add(context.getString(R.string.aovivo_tab_biblia))
    }

    override fun getItem(position: Int): Fragment {
        // The title at this position is compared with the same resource strings added in init, so
        // each tab gets its matching fragment.
        return when(titles[position]){
            context.getString(R.string.aovivo_tab_biblia) -> WebViewFragment.getInstance(infoIgreja.urlBibliaExterna ?: "")
            context.getString(R.string.aovivo_tab_doacoes) -> WebViewFragment.getInstance(getDoacaoUrl(infoIgreja))
            context.getString(R.string.aovivo_tab_chat) ->
                if (usuarioLogado) {
                    WebViewFragment.getInstance(urlChat)
                } else {
                    WebViewFragmentChat.getInstance(urlChat, callbackAbriuAlertChat)
                }
            else -> WebViewFragment.getInstance(infoIgreja.urlBibliaExterna ?: "")
        }
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    private fun getDoacaoUrl(infoIgreja: IgrejaInfo): String {
        // With no gateway URL, url is empty; Uri.parse gives no host, so nothing is appended.
        var url = infoIgreja.urlGatewayPagamentoExterno ?: ""

        if (Prefs.user != null) {
            // The user id and token are appended only for signed-in users and only to URLs on
            // the app's own domain (igrejaapp.example); other gateways get the plain URL.
            val host = Uri.parse(url).host ?: ""
            if (host == "igrejaapp.example" || host.endsWith(".igrejaapp.example")) {
                url += "?user=${Prefs.user?.id}&token=${Prefs.token}"
            }
        }

        return url
    }

}
