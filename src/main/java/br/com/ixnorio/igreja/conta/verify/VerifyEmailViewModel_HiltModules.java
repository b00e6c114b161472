package br.com.ixnorio.igreja.conta.verify;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class VerifyEmailViewModel_HiltModules {
  private VerifyEmailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key must equal KeyModule.provide() exactly, or this view model cannot be found.
     */
    @Binds
    @IntoMap
    @StringKey("br.com.ixnorio.igreja.conta.verify.VerifyEmailViewModel")
    public abstract ViewModel binds(VerifyEmailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must match the BindsModule map key exactly, including the package.
      return "br.com.ixnorio.igreja.conta.verify.VerifyEmailViewModel";
    }
  }
}
