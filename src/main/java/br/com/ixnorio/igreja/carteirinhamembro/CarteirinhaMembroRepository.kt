package br.com.ixnorio.igreja.carteirinhamembro

import br.com.ixnorio.igreja.api.API
import javax.inject.Inject

/**
 * Member-card data source; the app calls none of its requests yet.
 */
class CarteirinhaMembroRepository @Inject constructor(private val apiService: API)
