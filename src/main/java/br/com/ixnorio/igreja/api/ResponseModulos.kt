/*
 * Data class carrying a nullable list of Modulo entries.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.igreja.Modulo

data class ResponseModulos(val modulos: List<Modulo>?)
