/*
 * Wraps a single Celula, which may be null, as its only field.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.celula.Celula

class ResponseCelula(val celula: Celula?)
