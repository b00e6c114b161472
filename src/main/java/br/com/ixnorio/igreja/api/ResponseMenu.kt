/*
 * Data class holding a nullable list of ItemMenu named igrejaAppMenu.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.main.ItemMenu

data class ResponseMenu(val igrejaAppMenu: List<ItemMenu>?)
