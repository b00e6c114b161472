/*
 * Builds RecuperarSenhaViewModel instances for Dagger from a Provider of UserRepository. The
 * static create method wraps the provider in a factory. Each get call resolves the provider and
 * hands the repository to newInstance, which invokes the constructor.
 */
package br.com.ixnorio.igreja.conta.recuperarsenha;

import br.com.ixnorio.igreja.conta.cadastro.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecuperarSenhaViewModel_Factory implements Factory<RecuperarSenhaViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  public RecuperarSenhaViewModel_Factory(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public RecuperarSenhaViewModel get() {
    return newInstance(userRepositoryProvider.get());
  }

  public static RecuperarSenhaViewModel_Factory create(
      Provider<UserRepository> userRepositoryProvider) {
    return new RecuperarSenhaViewModel_Factory(userRepositoryProvider);
  }

  /**
   * Static, so the view model can be built from a repository that is already resolved, without a
   * factory.
   */
  public static RecuperarSenhaViewModel newInstance(UserRepository userRepository) {
    return new RecuperarSenhaViewModel(userRepository);
  }
}
