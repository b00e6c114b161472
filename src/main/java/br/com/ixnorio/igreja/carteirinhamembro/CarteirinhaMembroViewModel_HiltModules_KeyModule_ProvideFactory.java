package br.com.ixnorio.igreja.carteirinhamembro;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarteirinhaMembroViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CarteirinhaMembroViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // One shared stateless instance; the holder class defers creation until first use.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Fails at injection time if provide() returns null, since a null key cannot go into the set.
    return Preconditions.checkNotNullFromProvides(CarteirinhaMembroViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final CarteirinhaMembroViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CarteirinhaMembroViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
