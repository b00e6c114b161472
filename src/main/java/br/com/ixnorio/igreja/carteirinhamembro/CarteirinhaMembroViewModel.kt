package br.com.ixnorio.igreja.carteirinhamembro

import androidx.lifecycle.ViewModel
import br.com.ixnorio.igreja.conta.UsuarioRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Member-card view model held by BaseActivity; no screen uses a member of it yet.
 */
@HiltViewModel
class CarteirinhaMembroViewModel @Inject constructor(
    private val usuarioRepository: UsuarioRepository,
    private val carteirinhaRepository: CarteirinhaMembroRepository
) : ViewModel()
