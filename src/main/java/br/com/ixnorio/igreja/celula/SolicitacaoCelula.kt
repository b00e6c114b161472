package br.com.ixnorio.igreja.celula

/**
 * A request to join a cell; tipo "CELULA_ADMISSAO" means the user was admitted at once.
 */
data class SolicitacaoCelula(
    val tipo: String?
)
