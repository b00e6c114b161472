package br.com.ixnorio.igreja.utils

import java.io.Serializable

/**
 * An image as the API sends it ({"url": …}); stored as JSON by ImageModelConverter.
 */
data class ImagemModel(
    val url: String?
) : Serializable
