/*
 * Shows a candle that the user lights or puts out by tapping it, with the lit state kept in
 * Prefs.velaAcesa. onCreate sets the layout and dark toolbar, then initVela makes the view match
 * the stored flag and installs the tap handler. Lighting plays the lighting animation once, then a
 * listener switches to the looping lit animation. Putting it out cancels playback, rests on frame
 * 1 of the lighting animation and shows velaClick again.
 */
package br.com.ixnorio.igreja.plano

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.initDarkToolbar
import br.com.ixnorio.igreja.utils.Prefs
import kotlinx.android.synthetic.main.activity_vela.*

class VelaActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_vela)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initDarkToolbar(toolbar, getString(R.string.vela_titulo))

        initVela()
    }

    private fun initVela() {
        if (Prefs.velaAcesa) {
            vela.setAnimation("vela_acesa.json")
            vela.repeatCount = ValueAnimator.INFINITE
            vela.playAnimation()
            // velaClick is visible only while the candle is unlit.
            velaClick.visibility = View.GONE
        } else {
            // Unlit: hold a still frame instead of playing anything.
            vela.frame = 1
        }

        vela.setOnClickListener {
            if (Prefs.velaAcesa) {
                Prefs.velaAcesa = false

                // Stop the infinite lit loop before swapping animations.
                vela.cancelAnimation()

                vela.setAnimation("vela_acendendo.json")
                vela.frame = 1

                velaClick.visibility = View.VISIBLE
            } else {
                Prefs.velaAcesa = true

                velaClick.visibility = View.GONE

                vela.setAnimation("vela_acendendo.json")
                // Play once so onAnimationEnd fires; an INFINITE count left from the lit loop
                // would never end.
                vela.repeatCount = 0

                // Once the lighting animation finishes, loop the lit candle animation
                vela.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Each lighting tap adds a new listener, so drop it here or later
                        // lightings would restart the loop several times.
                        vela.removeAllAnimatorListeners()

                        vela.setAnimation("vela_acesa.json")
                        vela.repeatCount = ValueAnimator.INFINITE
                        vela.playAnimation()
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }
                })

                vela.playAnimation()
            }
        }
    }
}
