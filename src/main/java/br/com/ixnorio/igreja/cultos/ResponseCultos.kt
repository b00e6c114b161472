/*
 * Gson wrapper of the service-list endpoint; getCultos unwraps cultos and passes null when it is
 * absent.
 */
package br.com.ixnorio.igreja.cultos

data class ResponseCultos(
    val cultos: List<Culto>?
)
