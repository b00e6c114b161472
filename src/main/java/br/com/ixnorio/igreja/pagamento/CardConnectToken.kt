package br.com.ixnorio.igreja.pagamento

/**
 * CardConnect's tokenize reply: token replaces the card number; errorcode 0 means success.
 */
data class CardConnectToken(
    val token: String?,
    val message: String?,
    val errorcode: Int?
)
