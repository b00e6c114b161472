package br.com.ixnorio.igreja.carteirinhamembro;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CarteirinhaMembroViewModel_HiltModules {
  private CarteirinhaMembroViewModel_HiltModules() {}

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      // Must equal the StringKey below character for character, or the key set and the view model
      // map disagree.
      return "br.com.ixnorio.igreja.carteirinhamembro.CarteirinhaMembroViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * Puts this view model in the map keyed by its fully qualified class name, matching the
     * KeyModule string.
     */
    @Binds
    @IntoMap
    @StringKey("br.com.ixnorio.igreja.carteirinhamembro.CarteirinhaMembroViewModel")
    public abstract ViewModel binds(CarteirinhaMembroViewModel vm);
  }
}
