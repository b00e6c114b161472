/*
 * Wraps a single Usuario, typed as non-null, as one response object.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.conta.Usuario

data class ResponseUsuario(
    val usuario: Usuario
)
