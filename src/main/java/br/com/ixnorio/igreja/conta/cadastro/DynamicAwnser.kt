/*
 * One saved answer: the field it belongs to, its id and the answer text.
 */
package br.com.ixnorio.igreja.conta.cadastro

import java.io.Serializable

data class DynamicAwnser constructor(
    val campoPersonalizado: DynamicFields,
    val id: Int,
    var resposta: String = ""
): Serializable
