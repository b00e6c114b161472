package br.com.ixnorio.igreja.conteudoexclusivo

// Ação padrão de clique: não faz nada
internal object CliqueSemAcao : Function1<ConteudoExclusivo, Unit> {
    /**
     * This is the adapter's default, so a tap before setOnItemClickListener does nothing.
     */
    override fun invoke(conteudo: ConteudoExclusivo) {}
}
