/*
 * Supplies ListaIgrejasViewModel instances to Dagger from two stored providers, one for
 * IgrejasDadosRepository and one for UserRepository. Each get() pulls one value from each
 * provider, in that order, and passes them to newInstance, which calls the view model constructor.
 */
package br.com.ixnorio.igreja.listaigrejas;

import br.com.ixnorio.igreja.conta.cadastro.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ListaIgrejasViewModel_Factory implements Factory<ListaIgrejasViewModel> {
  /**
   * Despite its name, this provider yields an IgrejasDadosRepository, the same type that
   * IgrejasDadosRepository_Factory produces.
   */
  private final Provider<IgrejasDadosRepository> listaIgrejasRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public ListaIgrejasViewModel_Factory(
      Provider<IgrejasDadosRepository> listaIgrejasRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.listaIgrejasRepositoryProvider = listaIgrejasRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public ListaIgrejasViewModel get() {
    return newInstance(listaIgrejasRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static ListaIgrejasViewModel_Factory create(
      Provider<IgrejasDadosRepository> listaIgrejasRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new ListaIgrejasViewModel_Factory(listaIgrejasRepositoryProvider, userRepositoryProvider);
  }

  public static ListaIgrejasViewModel newInstance(
      IgrejasDadosRepository listaIgrejasRepository, UserRepository userRepository) {
    return new ListaIgrejasViewModel(listaIgrejasRepository, userRepository);
  }
}
