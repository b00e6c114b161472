package br.com.ixnorio.igreja.conta.cartoesusuario;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CartoesUsuarioViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CartoesUsuarioViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns the single lazily built stateless instance.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if provide() yields null, keeping nulls out of the key set.
    return Preconditions.checkNotNullFromProvides(CartoesUsuarioViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final CartoesUsuarioViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CartoesUsuarioViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
