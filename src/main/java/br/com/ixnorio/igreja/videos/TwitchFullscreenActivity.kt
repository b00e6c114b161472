/*
 * Plays a Twitch URL in a web view that fills the screen. onCreate sets the layout, sets the
 * fullscreen flag, reads the "twitchUrl" extra into urlTwitch and then places a WebViewFragment
 * for that URL in the frame. The extra must be read before initVideoTwitch runs, or the fragment
 * gets the empty default.
 */
package br.com.ixnorio.igreja.videos

import android.os.Bundle
import android.view.WindowManager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.WebViewFragment
import org.jetbrains.anko.info

class TwitchFullscreenActivity: BaseActivity() {

    private var urlTwitch = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_twitch_fullscreen)
        RemoverBaraStatus()
        getVideoExtra()
        initVideoTwitch(urlTwitch)
    }

    private fun RemoverBaraStatus() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private fun getVideoExtra() {
        urlTwitch = if (intent.hasExtra("twitchUrl")){
            // The !! throws if the key is present but getStringExtra returns null, for example
            // when the stored value is not a String.
            intent.getStringExtra("twitchUrl")!!
        } else  ""

    }


    private fun initVideoTwitch(urlVideo: String?) {
        info("url tiwtch = $urlVideo ")
        supportFragmentManager.beginTransaction().apply{
            // Set on every onCreate, replacing the copy a recreated activity restores.
            replace(R.id.frame_twitch_fullscreen, WebViewFragment.getInstance(urlVideo?: ""))
            commit()
        }
    }
}
