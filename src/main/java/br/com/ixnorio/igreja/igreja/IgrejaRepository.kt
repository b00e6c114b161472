package br.com.ixnorio.igreja.igreja

/**
 * Log tag for this file; kept private so other files' tags do not clash.
 */
private const val TAG = "IgrejaRepository"
