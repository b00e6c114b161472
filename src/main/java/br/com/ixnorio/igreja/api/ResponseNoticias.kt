package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.noticias.Noticia

/**
 * Response body wrapping the church's news.
 */
data class ResponseNoticias(val noticias: List<Noticia>?)
