/*
 * Image reference in which url and imageName may both be null, so callers must allow for a missing
 * image.
 */
package br.com.ixnorio.igreja.ebd

import java.io.Serializable

data class EDBImagem (
    val url: String?,
    val imageName: String?
): Serializable
