/*
 * Holds a user's account and profile fields as an immutable data class, where most optional fields
 * default to null, zero, an empty string or false. It also splits the single telefone string into
 * a country code and a local number.
 */
package br.com.ixnorio.igreja.conta

import br.com.ixnorio.igreja.api.AssetData
import br.com.ixnorio.igreja.congregacao.Congregacao
import java.util.Date

data class Usuario (
    val nome : String,
    val sobrenome : String?,
    val email : String,
    val telefone : String?,
    val tipo : String,
    val flagAtivo : Boolean,
    val dataNascimento : Date? = null,
    val senha : String?,
    val image: AssetData? = null,
    val id : Int = 0,
    val qtdeCompartilhamentosVisualizados : Int = 0,
    val dataAniversarioCasamento : Date? = null,
    val estadoCivil : ObjetoSpinner? =null,
    val ocupacao : ObjetoSpinner? = null,
    val sexo : String? = "",
    val flagReceberVisita : Boolean? = false,
    val flagReceberProgramacaoIgreja : Boolean? = false,
    val congregacao : Congregacao? = null,
    val responsabilidade : ResponseResponsabilidade? = null,
    val dataBatismo : Date? = null,
    val flagAtivarCarteirinha : Boolean? = false,
    val igreja : Cliente? = null
) {

    // The country code is the first space-separated part of the phone, when it carries a "+"
    fun getPhoneCountryCode(): String {
        val list = telefone?.split(" ")
        // For "+55 11 98765-4321" the first part "+55" contains a plus, so the result is "55". A
        // first part without a plus gives an empty string.
        return if (list != null && list.isNotEmpty() && list[0].contains("+")) {
            list[0].replace("+", "")
        } else {
            ""
        }
    }

    // Everything after the first space-separated part, joined without separators
    fun getPhoneNumber(): String {
        val list = telefone?.split(" ")
        return if (list != null && list.isNotEmpty()) {
            // takeLast(size - 1) drops only the first part, so "+55 11 98765-4321" yields
            // "1198765-4321". A phone with no space yields an empty string.
            list.takeLast(list.size - 1).joinToString("")
        } else {
            telefone ?: ""
        }
    }
}
