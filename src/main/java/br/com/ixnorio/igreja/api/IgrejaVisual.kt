/*
 * Groups optional branding assets with a change hash and a flag for the background video.
 */
package br.com.ixnorio.igreja.api

data class IgrejaVisual(
    val logomarcaMenu: AssetData?,
    val logomarcaLogin: AssetData?,
    val imagemFundoMenu: AssetData?,
    val videoFundoMenu: AssetData?,
    val iconeApp: AssetData?,
    val hashAlteracao: String,
    val flagVideoFundo: Boolean
)
