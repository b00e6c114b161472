/*
 * Holds a gateway's public key, which may be null, with its id.
 */
package br.com.ixnorio.igreja.pagamento

data class ChavePublicaGateway(
    val id: Int,
    val chavePublicaGatewayPagamento: String?
)
