/*
 * Holds a main category, its nullable subcategories and a mutable checked flag.
 */
package br.com.ixnorio.igreja.louvor

class Tema(
    var categoriaPrincipal: String,
    val subcategorias: MutableList<String?>,
    var isChecked: Boolean = false
)
