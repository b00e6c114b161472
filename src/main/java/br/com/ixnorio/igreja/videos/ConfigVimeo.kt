/*
 * Holds the parsed video config, whose optional files lead to HLS entries, each keyed by string
 * with a nullable url.
 */
package br.com.ixnorio.igreja.videos

data class ConfigVimeo(
    val request: Request
) {
    data class Request(
        val files: File?
    )

    data class File(
        val hls: HLS?

    )

    data class HLS(
        val cdns: Map<String, CDN>
    )

    data class CDN(
        val url: String?
    )
}
