/*
 * Wrapper whose single data field holds one full EDBDescricao record.
 */
package br.com.ixnorio.igreja.ebd

import java.io.Serializable

data class EDBCollections(
    val data: EDBDescricao
): Serializable
