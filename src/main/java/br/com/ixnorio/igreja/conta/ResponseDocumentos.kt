/*
 * Wraps the list of Documento items under one documentos property.
 */
package br.com.ixnorio.igreja.conta

data class ResponseDocumentos(
    val documentos: List<Documento>
)
