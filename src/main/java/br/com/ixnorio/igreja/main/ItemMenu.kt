package br.com.ixnorio.igreja.main

import androidx.room.Entity
import androidx.room.PrimaryKey

import br.com.ixnorio.igreja.utils.ImagemModel

/**
 * One entry of the church's main menu, as the API sends it and as the `menu` table caches it.
 * The columns follow IgrejaDatabase's migrations 3→4 and 6→7; `image` is stored as JSON text
 * through ImageModelConverter.
 */
@Entity(tableName = "menu")
data class ItemMenu(
    @PrimaryKey val id: Int,
    val codigo: String?,
    val url: String?,
    val nomeIngles: String?,
    val nomePortuguesBrasil: String?,
    val nomeEspanhol: String?,
    val ordem: Int,
    val image: ImagemModel?,
    val flagAtivo: Boolean,
    val flagWebView: Boolean?,
    val flagRequerAutenticacao: Boolean?
)
