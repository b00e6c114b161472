/*
 * Holds the installment options of a response under its data field.
 */
package br.com.ixnorio.igreja.eventos.parcelamento

data class ParcelasResponse(
    val data: List<Parcela>,
)
