/*
 * Two list row kinds: a heading text, or one prayer.
 */
package br.com.ixnorio.igreja.oracoes

sealed class OracoesItemRecycler {

    class Titulo(val titulo: String) : OracoesItemRecycler()
    class OracaoRecycler(val oracao: Oracao) : OracoesItemRecycler()
}
