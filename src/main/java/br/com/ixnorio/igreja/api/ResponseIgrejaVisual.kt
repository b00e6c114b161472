/*
 * Wraps one IgrejaVisual, declared non-null unlike the other wrappers here.
 */
package br.com.ixnorio.igreja.api

data class ResponseIgrejaVisual(val igrejaVisual: IgrejaVisual)
