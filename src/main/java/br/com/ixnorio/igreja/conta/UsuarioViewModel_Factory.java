/*
 * Produces UsuarioViewModel objects for Dagger by asking the stored UsuarioRepository provider for
 * a value on every get() and passing it to the view model constructor through newInstance.
 */
package br.com.ixnorio.igreja.conta;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UsuarioViewModel_Factory implements Factory<UsuarioViewModel> {
  private final Provider<UsuarioRepository> repositoryProvider;

  public UsuarioViewModel_Factory(Provider<UsuarioRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public UsuarioViewModel get() {
    // The repository is resolved here rather than in the constructor, so building the factory
    // needs only the provider.
    return newInstance(repositoryProvider.get());
  }

  public static UsuarioViewModel_Factory create(
      Provider<UsuarioRepository> repositoryProvider) {
    return new UsuarioViewModel_Factory(repositoryProvider);
  }

  public static UsuarioViewModel newInstance(UsuarioRepository repository) {
    return new UsuarioViewModel(repository);
  }
}
