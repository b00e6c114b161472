package br.com.ixnorio.igreja.conta.cadastro

/**
 * Log tag for this view model; the shown code never uses it.
 */
private const val TAG = "CadastroViewModel"
