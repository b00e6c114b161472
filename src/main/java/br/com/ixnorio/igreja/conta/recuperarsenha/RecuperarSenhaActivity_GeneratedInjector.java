package br.com.ixnorio.igreja.conta.recuperarsenha;

/**
 * The component for this activity implements this, so the cast in inject() succeeds.
 */
public interface RecuperarSenhaActivity_GeneratedInjector {
  void injectRecuperarSenhaActivity(RecuperarSenhaActivity recuperarSenhaActivity);
}
