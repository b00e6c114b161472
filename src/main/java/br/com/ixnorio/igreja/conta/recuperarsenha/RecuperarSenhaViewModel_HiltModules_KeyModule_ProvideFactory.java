package br.com.ixnorio.igreja.conta.recuperarsenha;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stateless, so one lazily created instance is shared by every caller.
 */
public final class RecuperarSenhaViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static RecuperarSenhaViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Rejects a null key here rather than letting it reach the key set.
    return Preconditions.checkNotNullFromProvides(RecuperarSenhaViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final RecuperarSenhaViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RecuperarSenhaViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
