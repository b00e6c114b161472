// Stand-in for Anko's toasts (org.jetbrains.anko, Anko 0.10 "Toasts.kt"): Context.toast(resId).
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

/**
 * Shows the string resource as a short toast and returns it.
 */
fun Context.toast(message: Int): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
