package br.com.ixnorio.igreja.conta.cadastro

import br.com.ixnorio.igreja.conta.ResponseCriancas
import kotlin.jvm.internal.Ref

/**
 * Reads the wrapped element, replacing the current children list.
 */
fun CadastroViewModel.setCriancas(criancasUser: Ref.ObjectRef<ResponseCriancas>) {
    criancas.value = criancasUser.element.criancas
}
