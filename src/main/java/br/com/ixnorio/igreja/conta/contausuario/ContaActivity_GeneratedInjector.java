package br.com.ixnorio.igreja.conta.contausuario;

/**
 * The component for this activity implements this, so the cast in Hilt_ContaActivity.inject()
 * succeeds.
 */
public interface ContaActivity_GeneratedInjector {
  void injectContaActivity(ContaActivity contaActivity);
}
