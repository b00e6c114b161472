/*
 * Supplier that returns the activity's default ViewModel factory each time it is invoked, so it
 * suits lazy ViewModel creation.
 */
package br.com.ixnorio.igreja.eventos.eventopagamento

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class DefaultViewModelFactory(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
