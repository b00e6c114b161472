/*
 * Reads the user's saved custom field answers from the "data" key of the JSON answer.
 */
package br.com.ixnorio.igreja.conta.cadastro

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CamposUserResponse constructor(
    @SerializedName(value = "data")
    val fieldAwnsers: List<DynamicAwnser>
): Serializable
