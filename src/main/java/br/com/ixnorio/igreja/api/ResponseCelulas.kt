/*
 * Wraps a nullable list of Celula; null is distinct from empty.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.celula.Celula

class ResponseCelulas(val celulas: List<Celula>?)
