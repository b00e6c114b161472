/*
 * Models a video whose stored id is either a YouTube id or a Vimeo path, and derives the playable
 * id and cover image from that string.
 */
package br.com.ixnorio.igreja.videos

import java.util.Date

data class Video(val snippet: Snippet, val contentDetails: Details) {
    val title: String? get() {
        return snippet.title
    }

    fun getCoverLink(): String? {
        // A null videoId makes isVimeo null, which takes the YouTube branch.
        return if (isVimeo == true) {
            snippet.image
        } else "https://img.youtube.com/vi/" + contentDetails.videoId + "/hqdefault.jpg"
    }

    val videoId: String? get() {
        return if (isVimeo == true) {
            // For example, "/videos/123" gives "123".
            contentDetails.videoId?.substringAfterLast("videos/")
        } else contentDetails.videoId
    }

    fun getDate(): Date? {
        return snippet.publishedAt
    }

    /**
     * Null when videoId is null, otherwise true for any id containing "/videos/".
     */
    val isVimeo: Boolean? get() {
        return contentDetails.videoId?.contains("/videos/")
    }

    data class Snippet(val publishedAt: Date?,
                       val title: String?,
                       val image: String?)

    data class Details(val videoId: String?)
}
