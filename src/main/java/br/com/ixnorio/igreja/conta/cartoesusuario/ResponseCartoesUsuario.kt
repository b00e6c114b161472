package br.com.ixnorio.igreja.conta.cartoesusuario

import br.com.ixnorio.igreja.pagamento.CartaoUsuario

/**
 * The user's saved cards as the server lists them.
 */
data class ResponseCartoesUsuario(val cartoes: List<CartaoUsuario>)
