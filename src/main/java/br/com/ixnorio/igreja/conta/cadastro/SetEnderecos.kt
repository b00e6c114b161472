package br.com.ixnorio.igreja.conta.cadastro

import br.com.ixnorio.igreja.conta.ResponseEnderecos

/**
 * Replaces the current address list with the server's.
 */
fun CadastroViewModel.setEnderecos(enderecosUser: ResponseEnderecos) {
    enderecos.value = enderecosUser.enderecos
}
