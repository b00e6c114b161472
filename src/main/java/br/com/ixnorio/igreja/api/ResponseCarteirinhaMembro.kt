/*
 * Wraps a list of member cards; the list and each entry may be null.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.carteirinhamembro.CarteirinhaMembro

data class ResponseCarteirinhaMembro(
    val usuarioCarteirinhas: List<CarteirinhaMembro?>?
)
