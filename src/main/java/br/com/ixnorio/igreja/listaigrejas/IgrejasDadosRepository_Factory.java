/*
 * Creates IgrejasDadosRepository for Dagger from a provider of the API service. get() asks the
 * provider for an API on every call and passes it to newInstance, which wraps it in a new
 * repository. create builds the factory statically.
 */
package br.com.ixnorio.igreja.listaigrejas;

import br.com.ixnorio.igreja.api.API;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IgrejasDadosRepository_Factory implements Factory<IgrejasDadosRepository> {
  private final Provider<API> apiServiceProvider;

  public IgrejasDadosRepository_Factory(Provider<API> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public IgrejasDadosRepository get() {
    return newInstance(apiServiceProvider.get());
  }

  public static IgrejasDadosRepository_Factory create(Provider<API> apiServiceProvider) {
    return new IgrejasDadosRepository_Factory(apiServiceProvider);
  }

  public static IgrejasDadosRepository newInstance(API apiService) {
    return new IgrejasDadosRepository(apiService);
  }
}
