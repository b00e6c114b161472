package br.com.ixnorio.igreja.eventos.eventopagamento;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * The string key and the map key must both match the view model's fully qualified class name, or
 * the view model is not found at runtime.
 */
public final class EventoPagamentoViewModel_HiltModules {
  private EventoPagamentoViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the view model into a String-keyed map of ViewModel, looked up by class name.
     */
    @Binds
    @IntoMap
    @StringKey("br.com.ixnorio.igreja.eventos.eventopagamento.EventoPagamentoViewModel")
    public abstract ViewModel binds(EventoPagamentoViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the same class name to a set of keys that marks this view model as injectable.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "br.com.ixnorio.igreja.eventos.eventopagamento.EventoPagamentoViewModel";
    }
  }
}
