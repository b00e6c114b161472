/*
 * Mutable, serializable data record holding an id, a hash string and an active flag.
 */
package br.com.ixnorio.igreja.carteirinhamembro

import java.io.Serializable

data class CarteirinhaMembro(
    var id: Int,
    var hash: String,
    var flagAtivo: Boolean
): Serializable
