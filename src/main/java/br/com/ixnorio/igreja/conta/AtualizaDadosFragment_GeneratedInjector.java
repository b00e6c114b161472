package br.com.ixnorio.igreja.conta;

/**
 * Implemented by the component to inject fields into the fragment.
 */
public interface AtualizaDadosFragment_GeneratedInjector {
  void injectAtualizaDadosFragment(AtualizaDadosFragment atualizaDadosFragment);
}
