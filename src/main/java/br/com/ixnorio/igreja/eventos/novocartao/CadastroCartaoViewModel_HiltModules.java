package br.com.ixnorio.igreja.eventos.novocartao;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Both keys must equal the view model's fully qualified class name for runtime lookup to work.
 */
public final class CadastroCartaoViewModel_HiltModules {
  private CadastroCartaoViewModel_HiltModules() {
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
    @StringKey("br.com.ixnorio.igreja.eventos.novocartao.CadastroCartaoViewModel")
    public abstract ViewModel binds(CadastroCartaoViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the class name to the set of keys for injectable view models.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "br.com.ixnorio.igreja.eventos.novocartao.CadastroCartaoViewModel";
    }
  }
}
