// Stand-in for Anko's dimensions (org.jetbrains.anko, Anko 0.10 "Dimensions.kt"): Context.dip(Int).
package org.jetbrains.anko

import android.content.Context

/**
 * dp to pixels for this context's screen density.
 */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
