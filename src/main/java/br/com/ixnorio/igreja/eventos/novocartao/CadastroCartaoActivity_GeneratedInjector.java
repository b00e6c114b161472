package br.com.ixnorio.igreja.eventos.novocartao;

/**
 * Implemented by the generated component; used once per activity instance to inject its members.
 */
public interface CadastroCartaoActivity_GeneratedInjector {
  void injectCadastroCartaoActivity(CadastroCartaoActivity cadastroCartaoActivity);
}
