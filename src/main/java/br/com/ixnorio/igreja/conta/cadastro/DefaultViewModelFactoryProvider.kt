/*
 * Supplies the activity's default ViewModel factory through a no-argument function, reading it
 * anew on each call.
 */
package br.com.ixnorio.igreja.conta.cadastro

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class DefaultViewModelFactoryProvider(
        private val activity : ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =  activity.defaultViewModelProviderFactory
}
