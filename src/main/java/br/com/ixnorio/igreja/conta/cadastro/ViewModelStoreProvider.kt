/*
 * Supplies the activity's ViewModelStore through a no-argument function, reading it from the
 * activity on each call.
 */
package br.com.ixnorio.igreja.conta.cadastro

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider(
        private val activity : ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
