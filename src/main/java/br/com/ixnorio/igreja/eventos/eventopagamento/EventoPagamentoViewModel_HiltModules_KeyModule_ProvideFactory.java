package br.com.ixnorio.igreja.eventos.eventopagamento;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stateless, so one shared instance serves every caller.
 */
public final class EventoPagamentoViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EventoPagamentoViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module ever returns null, since @Provides methods may not yield null.
    return Preconditions.checkNotNullFromProvides(EventoPagamentoViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holder idiom: the instance is created lazily and thread-safely on first create().
   */
  private static final class InstanceHolder {
    private static final EventoPagamentoViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EventoPagamentoViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
