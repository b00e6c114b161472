/*
 * Wraps a list of ObjetoSpinner items under the estadosCivis field.
 */
package br.com.ixnorio.igreja.conta

data class ResponseEstadoCivil(val estadosCivis: List<ObjetoSpinner>)
