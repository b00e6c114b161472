/*
 * Builds CarteirinhaMembroRepository objects for Dagger by taking an API from the stored provider
 * and passing it to the repository constructor through newInstance.
 */
package br.com.ixnorio.igreja.carteirinhamembro;

import br.com.ixnorio.igreja.api.API;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CarteirinhaMembroRepository_Factory implements Factory<CarteirinhaMembroRepository> {
  private final Provider<API> apiServiceProvider;

  public CarteirinhaMembroRepository_Factory(Provider<API> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public CarteirinhaMembroRepository get() {
    // Each call constructs a new repository, and the API is looked up only now rather than when
    // the factory is built; whether repositories share one API depends on what the provider
    // returns.
    return newInstance(apiServiceProvider.get());
  }

  public static CarteirinhaMembroRepository_Factory create(Provider<API> apiServiceProvider) {
    return new CarteirinhaMembroRepository_Factory(apiServiceProvider);
  }

  public static CarteirinhaMembroRepository newInstance(API apiService) {
    return new CarteirinhaMembroRepository(apiService);
  }
}
