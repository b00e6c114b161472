package br.com.ixnorio.igreja.conta.contausuario;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ContaViewModel_HiltModules {
  private ContaViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key must equal the string in KeyModule.provide(); if they differ, this view model
     * cannot be looked up.
     */
    @Binds
    @IntoMap
    @StringKey("br.com.ixnorio.igreja.conta.contausuario.ContaViewModel")
    public abstract ViewModel binds(ContaViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must match the BindsModule map key exactly, including the package.
      return "br.com.ixnorio.igreja.conta.contausuario.ContaViewModel";
    }
  }
}
