/*
 * Holds the louvores list that API.getLouvores returns to LouvorRepository.
 */
package br.com.ixnorio.igreja.louvor

class ResponseLouvor(val louvores: List<Louvor>)
