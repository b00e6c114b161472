/*
 * Gson body of the live endpoint; cultoAoVivo is read from "video_ao_vivo" and is null when that
 * key is absent.
 */
package br.com.ixnorio.igreja.cultos

import com.google.gson.annotations.SerializedName

data class ResponseAoVivo(
    val code: Int,

    val status: Boolean,

    val cultos: List<Culto>?,

    @SerializedName("video_ao_vivo")
    var cultoAoVivo: InfoCultoAoVivo?
)
