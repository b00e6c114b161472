/*
 * Wraps a list of EnderecoUsuario entries under the enderecos field.
 */
package br.com.ixnorio.igreja.conta

data class ResponseEnderecos(val enderecos: List<EnderecoUsuario>)
