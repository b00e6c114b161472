package br.com.ixnorio.igreja.conta;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class UsuarioViewModel_HiltModules {
  private UsuarioViewModel_HiltModules() {}

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      // Keep identical to the StringKey in BindsModule; a mismatch breaks the key lookup.
      return "br.com.ixnorio.igreja.conta.UsuarioViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * Binds into the ViewModel map under the class name so the view model can be located by that
     * key.
     */
    @Binds
    @IntoMap
    @StringKey("br.com.ixnorio.igreja.conta.UsuarioViewModel")
    public abstract ViewModel binds(UsuarioViewModel vm);
  }
}
