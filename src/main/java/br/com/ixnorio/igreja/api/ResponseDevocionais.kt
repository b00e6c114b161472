package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.devocional.Devocional

/**
 * Response body wrapping the church's devotionals under "data".
 */
data class ResponseDevocionais(val data: List<Devocional>?)
