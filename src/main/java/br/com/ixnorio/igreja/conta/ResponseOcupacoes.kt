/*
 * Wraps a list of ObjetoSpinner items under the ocupacoes field.
 */
package br.com.ixnorio.igreja.conta

data class ResponseOcupacoes(val ocupacoes: List<ObjetoSpinner>)
