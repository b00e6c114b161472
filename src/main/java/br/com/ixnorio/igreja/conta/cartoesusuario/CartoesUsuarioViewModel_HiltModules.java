package br.com.ixnorio.igreja.conta.cartoesusuario;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CartoesUsuarioViewModel_HiltModules {
  private CartoesUsuarioViewModel_HiltModules() {}

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      // Must match the StringKey in BindsModule exactly, otherwise the key set and the map
      // diverge.
      return "br.com.ixnorio.igreja.conta.cartoesusuario.CartoesUsuarioViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * Registers this view model in the map under its fully qualified class name.
     */
    @Binds
    @IntoMap
    @StringKey("br.com.ixnorio.igreja.conta.cartoesusuario.CartoesUsuarioViewModel")
    public abstract ViewModel binds(CartoesUsuarioViewModel vm);
  }
}
