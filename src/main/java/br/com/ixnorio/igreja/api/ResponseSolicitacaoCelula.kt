/*
 * Pairs an optional SolicitacaoCelula, which Gson reads from the key solicitacao_celula, with an
 * optional message string.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.celula.SolicitacaoCelula
import com.google.gson.annotations.SerializedName

data class ResponseSolicitacaoCelula(
    @SerializedName("solicitacao_celula")
    val solicitacao: SolicitacaoCelula?,
    val message: String?
)
