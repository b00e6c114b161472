// Stand-in for Anko's progress dialogs (org.jetbrains.anko, Anko 0.10 "Dialogs.kt"):
// Context.indeterminateProgressDialog(...), which builds, shows and returns an android.app.ProgressDialog.
package org.jetbrains.anko

import android.app.ProgressDialog
import android.content.Context

fun Context.indeterminateProgressDialog(
    message: Int? = null,
    title: Int? = null,
    init: (ProgressDialog.() -> Unit)? = null
): ProgressDialog = progressDialog(message?.let { getText(it) }, title?.let { getText(it) }, init)

fun Context.indeterminateProgressDialog(
    message: CharSequence? = null,
    title: CharSequence? = null,
    init: (ProgressDialog.() -> Unit)? = null
): ProgressDialog = progressDialog(message, title, init)

private fun Context.progressDialog(
    message: CharSequence?,
    title: CharSequence?,
    init: (ProgressDialog.() -> Unit)?
): ProgressDialog = ProgressDialog(this).apply {
    isIndeterminate = true
    if (message != null) setMessage(message)
    if (title != null) setTitle(title)
    if (init != null) init()
    show()
}
