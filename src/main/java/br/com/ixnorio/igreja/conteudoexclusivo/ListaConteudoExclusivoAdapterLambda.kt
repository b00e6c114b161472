package br.com.ixnorio.igreja.conteudoexclusivo

// Ação padrão de clique: não faz nada
internal object ListaConteudoExclusivoAdapterLambda : Function1<ConteudoExclusivo, Unit> {
    override fun invoke(it: ConteudoExclusivo) {}
}
