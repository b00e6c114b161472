/*
 * Room row of table notificacoes keyed by id, where visto starts false and show starts true unless
 * given.
 */
package br.com.ixnorio.igreja.notificacao

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "notificacoes")
data class Notificacao(
    @PrimaryKey
    val id: Int,
    val dataCadastro: Date?,
    val topico: String?,
    val titulo: String?,
    val corpo: String?,
    val dados: String?,
    val entidadeRelacionada: String?,
    val idEntidadeRelacionada: Int?,
    var visto: Boolean = false,
    var show: Boolean = true
)
