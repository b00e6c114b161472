package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.ebd.EDBBundle

/**
 * Response body wrapping the list of Sunday school lessons under "data", as EDBCollections does
 * for one lesson.
 */
data class ResponseEDB(val data: List<EDBBundle>?)
