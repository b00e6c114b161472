package br.com.ixnorio.igreja.utils

import java.net.URI

/**
 * Base URL of an outside server. When the system property "igreja.servidor" is set (for example
 * "http://127.0.0.1:8080/"), the URL is moved under it as "<servidor><host>/<path>", the port
 * dropped; otherwise the URL stands as it is.
 */
fun servidor(url: String): String {
    val base = System.getProperty("igreja.servidor")
    if (base.isNullOrEmpty()) return url
    // Throws URISyntaxException on a malformed url, but only when the property is set.
    val uri = URI(url)
    val path = (uri.rawPath ?: "").removePrefix("/")
    val query = uri.rawQuery?.let { "?$it" } ?: ""
    return base.removeSuffix("/") + "/" + uri.host + "/" + path + query
}
