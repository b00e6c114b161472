/*
 * Wraps a list of Notificacao items, typed as non-null, as one response object.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.notificacao.Notificacao

data class ResponseNotificacoes(
    val notificacoes: List<Notificacao>
)
