/*
 * Reads the church's custom field list from the "data" key of the JSON answer.
 */
package br.com.ixnorio.igreja.conta.cadastro

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CamposIgrejaResponse constructor(
    @SerializedName(value = "data")
    val camposPersonalizados: List<DynamicFields>
): Serializable
