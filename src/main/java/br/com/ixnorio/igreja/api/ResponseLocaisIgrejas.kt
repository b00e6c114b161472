/*
 * Gson maps the JSON field "body" onto locais, a nullable LocalIgreja list.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.igreja.LocalIgreja

import com.google.gson.annotations.SerializedName

data class ResponseLocaisIgrejas(@SerializedName("body")
                                 val locais: List<LocalIgreja>?)
