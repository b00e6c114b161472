package br.com.ixnorio.igreja.listaigrejas

/**
 * Tag for log lines from this view model.
 */
private const val TAG = "ListaIgrejasViewModel"
