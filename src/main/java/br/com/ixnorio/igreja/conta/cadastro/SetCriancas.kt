package br.com.ixnorio.igreja.conta.cadastro

import br.com.ixnorio.igreja.conta.ResponseCriancas

/**
 * Replaces the current children list with the server's.
 */
fun CadastroViewModel.setCriancas(criancasUser: ResponseCriancas) {
    criancas.value = criancasUser.criancas
}
