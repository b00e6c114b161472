/*
 * Loads the occupation options and always sends them to the activity, replacing any failure with
 * an empty list.
 */
package br.com.ixnorio.igreja.conta.cadastro

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs on the main thread, which setLoading needs because it writes LiveData directly.
 */
internal fun CadastroViewModel.launchGetOcupacoes() = viewModelScope.launch(context = Dispatchers.Main) {
    setLoading(true)

    // Any failure while loading falls back to an empty list
    val ocupacoes = try {
        userRepository.getOcupacoes()
    } catch (e: Exception) {
        emptyList()
    }

    // The send suspends until the activity collects, so loading stays visible until then.
    cadastroChannel.send(element = CadastroViewModel.CadastroVMResponse.OnGetOcupacoesSucess(ocupacoes))

    setLoading(false)
}
