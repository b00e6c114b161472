package br.com.ixnorio.igreja.conta

import java.io.Serializable

/**
 * One address of the user; Serializable so CadastroEnderecoActivity can receive it as the
 * "endereco" extra. A null id means an address not yet saved.
 */
data class EnderecoUsuario(
    val id: Int?,
    val logradouro: String,
    val complemento: String?,
    val cidade: String?,
    val estado: String?,
    val codigoPostal: String?,
    val pais: ObjetoSpinnerPais?
) : Serializable
