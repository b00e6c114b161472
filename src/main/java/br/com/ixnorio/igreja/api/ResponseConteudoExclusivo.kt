/*
 * Holds a nullable list of ConteudoExclusivo items named conteudos.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.conteudoexclusivo.ConteudoExclusivo

class ResponseConteudoExclusivo(val conteudos: List<ConteudoExclusivo>?)
