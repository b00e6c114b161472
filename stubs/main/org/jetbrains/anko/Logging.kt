// Stand-in for Anko's logging (org.jetbrains.anko, Anko 0.10 "Logging.kt"): the AnkoLogger interface
// with its loggerTag and the info() calls the app makes. Anko is not served by any registry here.
package org.jetbrains.anko

import android.util.Log

/**
 * Gives a class a log tag: its simple name, cut to the 23 characters that Log.isLoggable accepts
 * below API 26.
 */
interface AnkoLogger {
    val loggerTag: String
        get() = getTag(javaClass)
}

/**
 * Logs message at INFO level (with thr's stack trace when given), if that level is loggable for
 * the tag.
 */
fun AnkoLogger.info(message: Any?, thr: Throwable? = null) {
    val tag = loggerTag
    if (Log.isLoggable(tag, Log.INFO)) {
        if (thr != null) {
            Log.i(tag, message?.toString() ?: "null", thr)
        } else {
            Log.i(tag, message?.toString() ?: "null")
        }
    }
}

/**
 * Builds the message only when INFO is loggable for the tag.
 */
inline fun AnkoLogger.info(message: () -> Any?) {
    val tag = loggerTag
    if (Log.isLoggable(tag, Log.INFO)) {
        Log.i(tag, message()?.toString() ?: "null")
    }
}

private fun getTag(clazz: Class<*>): String {
    val tag = clazz.simpleName
    return if (tag.length <= 23) tag else tag.substring(0, 23)
}
