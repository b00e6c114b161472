/*
 * Creates UsuarioRepository objects for Dagger: get() pulls an API from the held provider and
 * passes it to newInstance, which calls the constructor. The API is resolved on each get(), not
 * when the factory is created.
 */
package br.com.ixnorio.igreja.conta;

import br.com.ixnorio.igreja.api.API;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UsuarioRepository_Factory implements Factory<UsuarioRepository> {
  private final Provider<API> apiServiceProvider;

  public UsuarioRepository_Factory(Provider<API> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public UsuarioRepository get() {
    return newInstance(apiServiceProvider.get());
  }

  public static UsuarioRepository_Factory create(Provider<API> apiServiceProvider) {
    return new UsuarioRepository_Factory(apiServiceProvider);
  }

  public static UsuarioRepository newInstance(API apiService) {
    return new UsuarioRepository(apiService);
  }
}
