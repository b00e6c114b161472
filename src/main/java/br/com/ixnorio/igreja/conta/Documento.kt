package br.com.ixnorio.igreja.conta

/**
 * A document of the user, such as the CPF (tipo.descricao == "CPF").
 */
data class Documento(
    val tipo: TipoDocumento,
    val numero: String
)
