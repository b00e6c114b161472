/*
 * Wraps a list of ObjetoSpinnerPais items under the paises field.
 */
package br.com.ixnorio.igreja.conta

data class ResponsePais(val paises: List<ObjetoSpinnerPais>)
