/*
 * Loads a user's children and addresses at the same time, then sends success or error on
 * cadastroChannel; the finally block clears loading on both paths.
 */
package br.com.ixnorio.igreja.conta.cadastro

import br.com.ixnorio.igreja.conta.Usuario360
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

suspend fun CadastroViewModel.getInfoCadastro(token: String, user: Usuario360) {
    setLoading(true)

    try {
        // coroutineScope makes a failure in either async cancel the other and rethrow here, so one
        // error sends OnRequestInfoError.
        coroutineScope {
            val jobs = arrayOf(
                async { getCriancasUser(token, user.id) },
                async { getEnderecosUser(token, user.id) }
            )

            awaitAll(*jobs)

            cadastroChannel.send(CadastroViewModel.CadastroVMResponse.OnRequestInfoCadastroSucess)
        }
    } catch (e: Exception) {
        cadastroChannel.send(CadastroViewModel.CadastroVMResponse.OnRequestInfoError)
    } finally {
        setLoading(false)
    }
}
