package br.com.ixnorio.igreja.api

data class AssetData(
    val id: Int,
    val imageName: String,
    val mimeType: String,
    val originalName: String,
    val url: String
) {
    fun getUrlDownload() = url.replace("\\", "")
}
