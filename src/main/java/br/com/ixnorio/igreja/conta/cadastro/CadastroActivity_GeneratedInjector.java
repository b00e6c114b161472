package br.com.ixnorio.igreja.conta.cadastro;

/**
 * Implemented by the component to inject the activity's fields.
 */
public interface CadastroActivity_GeneratedInjector {
  void injectCadastroActivity(CadastroActivity cadastroActivity);
}
