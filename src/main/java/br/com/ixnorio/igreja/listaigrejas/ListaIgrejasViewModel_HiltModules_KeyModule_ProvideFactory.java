package br.com.ixnorio.igreja.listaigrejas;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stateless; create() always returns the same instance.
 */
public final class ListaIgrejasViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ListaIgrejasViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module yields null.
    return Preconditions.checkNotNullFromProvides(ListaIgrejasViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Lazy, thread-safe singleton held by a nested class.
   */
  private static final class InstanceHolder {
    private static final ListaIgrejasViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ListaIgrejasViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
