package br.com.ixnorio.igreja.splash

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.conta.BemVindoActivity
import br.com.ixnorio.igreja.listaigrejas.ListaIgrejasActivity
import br.com.ixnorio.igreja.main.MainScrollActivity
import br.com.ixnorio.igreja.splash.SplashViewModel.SplashViewModelResponse
import br.com.ixnorio.igreja.utils.Prefs
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

/**
 * The launcher. Refreshes the stored church data (SplashViewModel) while its short animation
 * runs, then opens the church list (no church chosen), the welcome/terms screen (terms not
 * accepted) or the main menu, and closes itself.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class SplashActivity : Hilt_SplashActivity() {

    private val viewModel by viewModels<SplashViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // The application context: the requests (and the assets download) may outlive this screen.
        viewModel.executaRotinaDadosIgreja(applicationContext)

        // Collection pauses below STARTED, so the next screen is not opened while the splash is in
        // the background.
        lifecycleScope.launchWhenStarted {
            viewModel.triggers.collect {
                when (it) {
                    SplashViewModelResponse.OnUpdateEnd -> abrirProximaTela()
                }
            }
        }

        // The name fades in; once the animation time is over the view model is asked to report
        // the end of the requests.
        val nome = findViewById<View>(R.id.nomeSplash)
        nome.alpha = 0f
        nome.animate().alpha(1f).setDuration(TEMPO_ANIMACAO).start()
        // Runs apart from the collector above. The view model reports the end only when both the
        // animation and the requests are over.
        lifecycleScope.launch {
            delay(TEMPO_ANIMACAO)
            viewModel.waitUntilAnimacaoAndRequestOver()
        }
    }

    private fun abrirProximaTela() {
        when {
            // The order matters: a church must be chosen before the terms are checked.
            Prefs.idIgreja360 == 0 -> startActivity<ListaIgrejasActivity>()
            !Prefs.aceitouTermos -> startActivity<BemVindoActivity>()
            else -> startActivity<MainScrollActivity>()
        }
        // Closes the splash, so Back does not return to it.
        finish()
    }

    companion object {
        /**
         * In milliseconds; used for both the fade-in and the wait.
         */
        private const val TEMPO_ANIMACAO = 1200L
    }
}
