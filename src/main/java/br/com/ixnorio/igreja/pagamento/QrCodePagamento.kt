/*
 * Identifies a QR code payment by id, with a nullable url.
 */
package br.com.ixnorio.igreja.pagamento

data class QrCodePagamento(
    val id: Int,
    val url: String?
)
