/*
 * Builds VerifyEmailViewModel instances for Dagger from a Provider of UserRepository. The static
 * create method wraps the provider in a factory. Each get call resolves the provider and passes
 * the repository to newInstance, which calls the constructor.
 */
package br.com.ixnorio.igreja.conta.verify;

import br.com.ixnorio.igreja.conta.cadastro.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VerifyEmailViewModel_Factory implements Factory<VerifyEmailViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  public VerifyEmailViewModel_Factory(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public VerifyEmailViewModel get() {
    // The provider is resolved on every call, so this factory holds no repository between calls.
    return newInstance(userRepositoryProvider.get());
  }

  public static VerifyEmailViewModel_Factory create(
      Provider<UserRepository> userRepositoryProvider) {
    return new VerifyEmailViewModel_Factory(userRepositoryProvider);
  }

  public static VerifyEmailViewModel newInstance(UserRepository userRepository) {
    return new VerifyEmailViewModel(userRepository);
  }
}
