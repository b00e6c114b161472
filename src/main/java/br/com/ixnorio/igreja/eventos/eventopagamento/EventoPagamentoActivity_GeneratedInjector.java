package br.com.ixnorio.igreja.eventos.eventopagamento;

/**
 * Implemented by the activity's generated component; the Hilt base class calls it once to fill the
 * activity's injected members.
 */
public interface EventoPagamentoActivity_GeneratedInjector {
  void injectEventoPagamentoActivity(EventoPagamentoActivity eventoPagamentoActivity);
}
