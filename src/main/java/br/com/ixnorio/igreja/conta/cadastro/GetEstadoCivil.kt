/*
 * Fetches marital-status spinner options on the main dispatcher, turning loading on and off around
 * the request and sending the result through cadastroChannel.
 */
package br.com.ixnorio.igreja.conta.cadastro

import androidx.lifecycle.viewModelScope
import br.com.ixnorio.igreja.conta.ObjetoSpinner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CadastroViewModel.getEstadoCivil() {
    viewModelScope.launch(Dispatchers.Main) {
        setLoading(true)

        val estadosCivis = try {
            userRepository.getEstadosCivis().estadosCivis
        } catch (e: Exception) {
            // Any request error gives an empty list, so observers still receive the success event.
            emptyList<ObjetoSpinner>()
        }

        cadastroChannel.send(CadastroViewModel.CadastroVMResponse.OnGetEstadoCivilSucess(estadosCivis))

        setLoading(false)
    }
}
