/*
 * Wraps one nullable ReuniaoCelula, which Gson reads from the JSON key reunioao_registro.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.celula.ReuniaoCelula
import com.google.gson.annotations.SerializedName

data class ResponseReuniao(
    @SerializedName("reunioao_registro")
    val reuniao: ReuniaoCelula?
)
