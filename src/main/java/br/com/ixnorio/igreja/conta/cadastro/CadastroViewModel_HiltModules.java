package br.com.ixnorio.igreja.conta.cadastro;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CadastroViewModel_HiltModules {
  private CadastroViewModel_HiltModules() {}

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      // Must stay equal to the StringKey below so set entry and map key match.
      return "br.com.ixnorio.igreja.conta.cadastro.CadastroViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * Map key is the fully qualified class name, paired with the KeyModule string.
     */
    @Binds
    @IntoMap
    @StringKey("br.com.ixnorio.igreja.conta.cadastro.CadastroViewModel")
    public abstract ViewModel binds(CadastroViewModel vm);
  }
}
