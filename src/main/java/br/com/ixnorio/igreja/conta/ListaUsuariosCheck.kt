/*
 * Wraps a list of UsuarioVerifica entries in one object.
 */
package br.com.ixnorio.igreja.conta

data class ListaUsuariosCheck(
        val usuarios: List<UsuarioVerifica>
)
