package br.com.ixnorio.igreja.conta.recuperarsenha;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class RecuperarSenhaViewModel_HiltModules {
  private RecuperarSenhaViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key must equal KeyModule.provide() exactly; if they differ, the view model is not
     * found.
     */
    @Binds
    @IntoMap
    @StringKey("br.com.ixnorio.igreja.conta.recuperarsenha.RecuperarSenhaViewModel")
    public abstract ViewModel binds(RecuperarSenhaViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must match the BindsModule map key exactly, including the package.
      return "br.com.ixnorio.igreja.conta.recuperarsenha.RecuperarSenhaViewModel";
    }
  }
}
