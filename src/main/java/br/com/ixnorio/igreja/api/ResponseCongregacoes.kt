/*
 * Data class holding a nullable list of Congregacao entries.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.congregacao.Congregacao

data class ResponseCongregacoes(val congregacoes: List<Congregacao>?)
