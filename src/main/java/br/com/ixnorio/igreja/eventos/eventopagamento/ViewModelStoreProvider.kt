/*
 * Supplier that reads the activity's ViewModelStore on each call instead of capturing it at
 * construction.
 */
package br.com.ixnorio.igreja.eventos.eventopagamento

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
