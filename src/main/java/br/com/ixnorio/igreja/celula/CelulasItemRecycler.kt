/*
 * Sealed set of cell list rows: section titles, cells, and title or image placeholders.
 */
package br.com.ixnorio.igreja.celula

sealed class CelulasItemRecycler {

    class Titulo(val titulo : String) : CelulasItemRecycler()

    class CelulaRecycler(val celula : Celula) : CelulasItemRecycler()

    class TituloPlaceHolder(val titulo : String) : CelulasItemRecycler()

    class ImagemPlaceHolder : CelulasItemRecycler()

}
