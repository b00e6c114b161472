/*
 * Serializable content-type record with nullable id, description and active flag.
 */
package br.com.ixnorio.igreja.conteudoexclusivo

import java.io.Serializable

data class TipoConteudo(
	val id: Int?,
	val descricao: String?,
	val flagAtivo: Boolean?
) : Serializable
