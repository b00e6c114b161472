package br.com.ixnorio.igreja.eventos.novocartao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stateless; one shared instance is returned from create().
 */
public final class CadastroCartaoViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CadastroCartaoViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Fails fast if the module's provide method returns null.
    return Preconditions.checkNotNullFromProvides(CadastroCartaoViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Lazy, thread-safe singleton through class initialization.
   */
  private static final class InstanceHolder {
    private static final CadastroCartaoViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CadastroCartaoViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
