package br.com.ixnorio.igreja.listaigrejas;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * The map key and the set entry must equal the view model's fully qualified class name.
 */
public final class ListaIgrejasViewModel_HiltModules {
  private ListaIgrejasViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the view model into the String-keyed ViewModel map.
     */
    @Binds
    @IntoMap
    @StringKey("br.com.ixnorio.igreja.listaigrejas.ListaIgrejasViewModel")
    public abstract ViewModel binds(ListaIgrejasViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the class name to the set of injectable view model keys.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "br.com.ixnorio.igreja.listaigrejas.ListaIgrejasViewModel";
    }
  }
}
