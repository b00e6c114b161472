/*
 * Produces CadastroViewModel objects for Dagger; get() takes a UserRepository from the stored
 * provider and passes it to newInstance, which calls the view model constructor.
 */
package br.com.ixnorio.igreja.conta.cadastro;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CadastroViewModel_Factory implements Factory<CadastroViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  public CadastroViewModel_Factory(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public CadastroViewModel get() {
    return newInstance(userRepositoryProvider.get());
  }

  public static CadastroViewModel_Factory create(
      Provider<UserRepository> userRepositoryProvider) {
    return new CadastroViewModel_Factory(userRepositoryProvider);
  }

  /**
   * Public and static, so code holding a UserRepository can build a CadastroViewModel directly
   * without going through a provider.
   */
  public static CadastroViewModel newInstance(UserRepository userRepository) {
    return new CadastroViewModel(userRepository);
  }
}
