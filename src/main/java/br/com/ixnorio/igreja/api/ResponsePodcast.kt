/*
 * Wraps a nullable list of Podcast items as one response object.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.podcast.Podcast

data class ResponsePodcast(
    val podcast: List<Podcast>?
)
