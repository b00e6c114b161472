package br.com.ixnorio.igreja.utils

import java.io.Serializable

/**
 * A category tag of an EBD lesson; kept so the lesson stays Serializable, no field is read.
 */
class CategoriaTag : Serializable
