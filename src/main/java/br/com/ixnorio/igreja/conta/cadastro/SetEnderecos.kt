package br.com.ixnorio.igreja.conta.cadastro

import br.com.ixnorio.igreja.conta.ResponseEnderecos
import kotlin.jvm.internal.Ref

/**
 * Reads the wrapped element, replacing the current address list.
 */
fun CadastroViewModel.setEnderecos(enderecosUser: Ref.ObjectRef<ResponseEnderecos>) {
    enderecos.value = enderecosUser.element.enderecos
}
