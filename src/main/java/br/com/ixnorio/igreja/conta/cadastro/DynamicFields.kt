/*
 * A custom form field; index must match its position in the list for alteraResposta to replace it.
 */
package br.com.ixnorio.igreja.conta.cadastro

import java.io.Serializable

data class DynamicFields(
    val descricao: String,
    val id: Int,
    var opcoes: String?,
    val tipo: String,
    var resposta: String?,
    var index: Int
): Serializable
