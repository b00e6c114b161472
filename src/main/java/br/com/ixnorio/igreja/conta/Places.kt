/*
 * One place entry; Gson maps the JSON keys with spaces, "place name" and "state abbreviation",
 * onto these properties.
 */
package br.com.ixnorio.igreja.conta

import com.google.gson.annotations.SerializedName

data class Places(
    @SerializedName("place name")
    val placeName: String,
    val longitude: String,
    val state: String,
    @SerializedName("state abbreviation")
    val uf: String
)
