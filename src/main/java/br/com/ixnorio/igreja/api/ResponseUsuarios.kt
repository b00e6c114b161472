/*
 * Wraps a list of Usuario items, typed as non-null, as one response object.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.conta.Usuario

data class ResponseUsuarios(
    val usuarios: List<Usuario>
)
