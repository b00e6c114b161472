package br.com.ixnorio.igreja.notificacao

/**
 * Answer of the push service; callers only log it.
 */
data class ResponsePrimePush(
    val success: Boolean?,
    val message: String?
)
