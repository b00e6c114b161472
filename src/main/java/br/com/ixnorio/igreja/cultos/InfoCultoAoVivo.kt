/*
 * Gson model of the live video block, with JSON keys mapped to Kotlin names through
 * SerializedName; live has no annotation and so maps from its own field name.
 */
package br.com.ixnorio.igreja.cultos

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.jetbrains.anko.AnkoLogger

data class InfoCultoAoVivo(
    var live: Boolean,

    @SerializedName("videoId")
    val id: String?,

    @SerializedName("titulo")
    var titulo: String?,

    @SerializedName("descricao")
    val descricao: String?,

    @SerializedName("link")
    val embeddedPlayerUrl: String?,

    @SerializedName("cover")
    val thumbnailUrl: String?,

    @SerializedName("canalYoutubeChat")
    val canalChat: String?,

    @SerializedName("flagAtivoYoutubeChat")
    val flagChat: Boolean) : Serializable, AnkoLogger {

    val coverLink: String get() {
        if (thumbnailUrl != null && thumbnailUrl.length > 0)
            return thumbnailUrl
        else {
            return "https://img.youtube.com/vi/${id}/hqdefault.jpg"
        }
    }
}
