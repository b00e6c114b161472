package br.com.ixnorio.igreja.eventos.eventopagamento

/**
 * Kept at 23 characters, the Android log tag length limit on older API levels.
 */
private const val TAG = "EventoPagamentoViewMode"
