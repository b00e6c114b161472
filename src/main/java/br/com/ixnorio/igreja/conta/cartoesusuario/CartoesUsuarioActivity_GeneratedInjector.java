package br.com.ixnorio.igreja.conta.cartoesusuario;

/**
 * Implemented by the component to inject the activity's fields.
 */
public interface CartoesUsuarioActivity_GeneratedInjector {
  void injectCartoesUsuarioActivity(CartoesUsuarioActivity cartoesUsuarioActivity);
}
