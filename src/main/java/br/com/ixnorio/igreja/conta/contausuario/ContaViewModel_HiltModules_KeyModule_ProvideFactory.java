package br.com.ixnorio.igreja.conta.contausuario;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stateless, so one shared instance serves every caller.
 */
public final class ContaViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ContaViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Fails at once if the module returns null, rather than passing null into the key set.
    return Preconditions.checkNotNullFromProvides(ContaViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class defers creating the instance until create() is first called.
   */
  private static final class InstanceHolder {
    private static final ContaViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ContaViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
