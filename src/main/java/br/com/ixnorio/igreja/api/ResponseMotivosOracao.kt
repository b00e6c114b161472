/*
 * Wraps a nullable list of MotivoOracao items as one response object.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.oracoes.MotivoOracao

data class ResponseMotivosOracao(
    val oracaoMotivos: List<MotivoOracao>?
)
