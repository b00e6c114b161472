/*
 * Sort keys offered by OrdenarDialog, one per radio button.
 */
package br.com.ixnorio.igreja.louvor

enum class OrdemEnum {
    TITULO,
    AUTOR,
    CODIGO
}
