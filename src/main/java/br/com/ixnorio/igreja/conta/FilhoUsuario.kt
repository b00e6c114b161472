package br.com.ixnorio.igreja.conta

import java.io.Serializable
import java.util.Date

/**
 * One child of the user; Serializable so CadastroFilhosActivity can receive it as the "crianca"
 * extra. sexo holds "F" or "M".
 */
data class FilhoUsuario(
    val id: Int?,
    val nome: String,
    val sobrenome: String?,
    val dataNascimento: Date?,
    val observacoes: String?,
    val sexo: String?
) : Serializable
