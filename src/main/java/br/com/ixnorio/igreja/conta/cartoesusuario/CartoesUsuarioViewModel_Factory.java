/*
 * Produces CartoesUsuarioViewModel objects for Dagger from a provider of the UserRepository
 * imported from the cadastro package. get() resolves the repository and hands it to newInstance,
 * which calls the constructor.
 */
package br.com.ixnorio.igreja.conta.cartoesusuario;

import br.com.ixnorio.igreja.conta.cadastro.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CartoesUsuarioViewModel_Factory implements Factory<CartoesUsuarioViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  public CartoesUsuarioViewModel_Factory(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public CartoesUsuarioViewModel get() {
    // Each call yields a new view model; whether successive view models share one repository
    // depends on what the provider returns.
    return newInstance(userRepositoryProvider.get());
  }

  public static CartoesUsuarioViewModel_Factory create(
      Provider<UserRepository> userRepositoryProvider) {
    return new CartoesUsuarioViewModel_Factory(userRepositoryProvider);
  }

  public static CartoesUsuarioViewModel newInstance(UserRepository userRepository) {
    return new CartoesUsuarioViewModel(userRepository);
  }
}
