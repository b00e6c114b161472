/*
 * Supplies CarteirinhaMembroViewModel instances to Dagger from two providers, one for
 * UsuarioRepository and one for CarteirinhaMembroRepository. get() asks each provider for its
 * value and hands both to newInstance, which calls the view model constructor. create wraps the
 * two providers in a new factory, and newInstance lets callers that already hold both repositories
 * skip the providers.
 */
package br.com.ixnorio.igreja.carteirinhamembro;

import br.com.ixnorio.igreja.conta.UsuarioRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CarteirinhaMembroViewModel_Factory implements Factory<CarteirinhaMembroViewModel> {
  private final Provider<UsuarioRepository> usuarioRepositoryProvider;

  private final Provider<CarteirinhaMembroRepository> carteirinhaRepositoryProvider;

  public CarteirinhaMembroViewModel_Factory(
      Provider<UsuarioRepository> usuarioRepositoryProvider,
      Provider<CarteirinhaMembroRepository> carteirinhaRepositoryProvider) {
    this.usuarioRepositoryProvider = usuarioRepositoryProvider;
    this.carteirinhaRepositoryProvider = carteirinhaRepositoryProvider;
  }

  @Override
  public CarteirinhaMembroViewModel get() {
    // The UsuarioRepository value is fetched and passed first and the CarteirinhaMembroRepository
    // value second, matching newInstance's parameter order; swapping them would not compile
    // because the types differ.
    return newInstance(usuarioRepositoryProvider.get(), carteirinhaRepositoryProvider.get());
  }

  public static CarteirinhaMembroViewModel_Factory create(
      Provider<UsuarioRepository> usuarioRepositoryProvider,
      Provider<CarteirinhaMembroRepository> carteirinhaRepositoryProvider) {
    return new CarteirinhaMembroViewModel_Factory(usuarioRepositoryProvider, carteirinhaRepositoryProvider);
  }

  public static CarteirinhaMembroViewModel newInstance(UsuarioRepository usuarioRepository,
      CarteirinhaMembroRepository carteirinhaRepository) {
    return new CarteirinhaMembroViewModel(usuarioRepository, carteirinhaRepository);
  }
}
