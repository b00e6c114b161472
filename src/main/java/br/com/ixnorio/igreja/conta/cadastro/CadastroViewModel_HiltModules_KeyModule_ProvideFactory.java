package br.com.ixnorio.igreja.conta.cadastro;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CadastroViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CadastroViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Shared singleton; the holder defers creation until first request.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Guards against a null key from provide() at injection time.
    return Preconditions.checkNotNullFromProvides(CadastroViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final CadastroViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CadastroViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
