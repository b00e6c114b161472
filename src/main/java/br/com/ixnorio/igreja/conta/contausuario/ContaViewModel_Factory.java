/*
 * Builds ContaViewModel instances for Dagger injection from two Provider fields, one for a
 * UserRepository and one for an IgrejasDadosRepository. The static create method wraps both
 * providers in a factory. Each get call resolves both providers and passes the results to
 * newInstance, which calls the ContaViewModel constructor, so every get returns a new view model.
 */
package br.com.ixnorio.igreja.conta.contausuario;

import br.com.ixnorio.igreja.conta.cadastro.UserRepository;
import br.com.ixnorio.igreja.listaigrejas.IgrejasDadosRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContaViewModel_Factory implements Factory<ContaViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<IgrejasDadosRepository> igrejasDadosRepositoryProvider;

  public ContaViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<IgrejasDadosRepository> igrejasDadosRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.igrejasDadosRepositoryProvider = igrejasDadosRepositoryProvider;
  }

  @Override
  public ContaViewModel get() {
    // The providers are read on each call, not in the constructor, so whether repositories are
    // shared across view models depends on how each Provider is bound.
    return newInstance(userRepositoryProvider.get(), igrejasDadosRepositoryProvider.get());
  }

  public static ContaViewModel_Factory create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<IgrejasDadosRepository> igrejasDadosRepositoryProvider) {
    return new ContaViewModel_Factory(userRepositoryProvider, igrejasDadosRepositoryProvider);
  }

  /**
   * Static, so a view model can be built from repositories that are already resolved, without a
   * factory.
   */
  public static ContaViewModel newInstance(UserRepository userRepository,
      IgrejasDadosRepository igrejasDadosRepository) {
    return new ContaViewModel(userRepository, igrejasDadosRepository);
  }
}
