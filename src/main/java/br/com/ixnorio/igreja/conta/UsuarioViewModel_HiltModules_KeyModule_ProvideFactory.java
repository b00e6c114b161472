package br.com.ixnorio.igreja.conta;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UsuarioViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static UsuarioViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Stateless, so every caller receives the same lazily created instance.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Rejects a null key at runtime with a descriptive error instead of a later failure.
    return Preconditions.checkNotNullFromProvides(UsuarioViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final UsuarioViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new UsuarioViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
