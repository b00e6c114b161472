/*
 * One file entry: id, url, an optional imageName, and the originalName shown in the list.
 */
package br.com.ixnorio.igreja.ebd

import java.io.Serializable

data class EDBArquivo (
    val id: Int,
    val imageName: String?,
    val url: String,
    val originalName: String
): Serializable
