/*
 * Holds one donation account; DoacoesAdapter treats imagem and cor as resource IDs.
 */
package br.com.ixnorio.igreja.doacao

data class DoacaoConta(val nome: String, val descricao: String, val imagem: Int, val cor: Int, val pacote: String, val link: String)
