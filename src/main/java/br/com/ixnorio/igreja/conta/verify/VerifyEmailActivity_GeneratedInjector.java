package br.com.ixnorio.igreja.conta.verify;

/**
 * The component for this activity implements this, so the activity can be injected.
 */
public interface VerifyEmailActivity_GeneratedInjector {
  void injectVerifyEmailActivity(VerifyEmailActivity verifyEmailActivity);
}
