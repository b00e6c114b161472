/*
 * One page of Video items, with a next-page token that may be null.
 */
package br.com.ixnorio.igreja.videos

data class ResponseVideos(
    val nextPageToken: String?,
    val items: List<Video>
    )
