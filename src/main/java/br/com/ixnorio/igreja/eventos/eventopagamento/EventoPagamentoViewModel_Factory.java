/*
 * Builds EventoPagamentoViewModel instances for Dagger from three providers, one each for
 * UserRepository, UsuarioRepository and IgrejasDadosRepository. The constructor stores the
 * providers. Each get() takes one value from each provider and hands the three to newInstance,
 * which calls the view model constructor. create is a static way to build the factory from
 * providers, and newInstance serves callers that already hold the repositories.
 */
package br.com.ixnorio.igreja.eventos.eventopagamento;

import br.com.ixnorio.igreja.conta.UsuarioRepository;
import br.com.ixnorio.igreja.conta.cadastro.UserRepository;
import br.com.ixnorio.igreja.listaigrejas.IgrejasDadosRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventoPagamentoViewModel_Factory implements Factory<EventoPagamentoViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<UsuarioRepository> usuarioRepositoryProvider;

  private final Provider<IgrejasDadosRepository> igrejasDadosRepositoryProvider;

  public EventoPagamentoViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<UsuarioRepository> usuarioRepositoryProvider,
      Provider<IgrejasDadosRepository> igrejasDadosRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.usuarioRepositoryProvider = usuarioRepositoryProvider;
    this.igrejasDadosRepositoryProvider = igrejasDadosRepositoryProvider;
  }

  @Override
  public EventoPagamentoViewModel get() {
    // Java evaluates arguments left to right, so each call queries the providers in this order.
    // Whether a provider returns a fresh or a shared repository depends on how that type is bound,
    // not on this factory.
    return newInstance(userRepositoryProvider.get(), usuarioRepositoryProvider.get(), igrejasDadosRepositoryProvider.get());
  }

  public static EventoPagamentoViewModel_Factory create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<UsuarioRepository> usuarioRepositoryProvider,
      Provider<IgrejasDadosRepository> igrejasDadosRepositoryProvider) {
    return new EventoPagamentoViewModel_Factory(userRepositoryProvider, usuarioRepositoryProvider, igrejasDadosRepositoryProvider);
  }

  public static EventoPagamentoViewModel newInstance(UserRepository userRepository,
      UsuarioRepository usuarioRepository, IgrejasDadosRepository igrejasDadosRepository) {
    return new EventoPagamentoViewModel(userRepository, usuarioRepository, igrejasDadosRepository);
  }
}
