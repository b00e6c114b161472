package br.com.ixnorio.igreja.listaigrejas;

/**
 * Implemented by the generated component to inject ListaIgrejasActivity members.
 */
public interface ListaIgrejasActivity_GeneratedInjector {
  void injectListaIgrejasActivity(ListaIgrejasActivity listaIgrejasActivity);
}
