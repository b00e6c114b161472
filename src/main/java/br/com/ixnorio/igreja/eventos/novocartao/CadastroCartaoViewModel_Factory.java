/*
 * Supplies CadastroCartaoViewModel instances to Dagger from two stored providers, for
 * UserRepository and UsuarioRepository. Each get() takes one value from each provider and passes
 * both to newInstance, which calls the view model constructor. create and newInstance are static
 * entry points for callers that hold providers or ready repositories.
 */
package br.com.ixnorio.igreja.eventos.novocartao;

import br.com.ixnorio.igreja.conta.UsuarioRepository;
import br.com.ixnorio.igreja.conta.cadastro.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CadastroCartaoViewModel_Factory implements Factory<CadastroCartaoViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<UsuarioRepository> usuarioRepositoryProvider;

  public CadastroCartaoViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<UsuarioRepository> usuarioRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.usuarioRepositoryProvider = usuarioRepositoryProvider;
  }

  @Override
  public CadastroCartaoViewModel get() {
    return newInstance(userRepositoryProvider.get(), usuarioRepositoryProvider.get());
  }

  public static CadastroCartaoViewModel_Factory create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<UsuarioRepository> usuarioRepositoryProvider) {
    return new CadastroCartaoViewModel_Factory(userRepositoryProvider, usuarioRepositoryProvider);
  }

  /**
   * UserRepository and UsuarioRepository are separate types, so the compiler rejects swapped
   * arguments. They reach the constructor in this order.
   */
  public static CadastroCartaoViewModel newInstance(UserRepository userRepository,
      UsuarioRepository usuarioRepository) {
    return new CadastroCartaoViewModel(userRepository, usuarioRepository);
  }
}
