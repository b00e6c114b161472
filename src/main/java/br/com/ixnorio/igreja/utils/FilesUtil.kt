package br.com.ixnorio.igreja.utils

import android.content.Context

import java.io.File

/**
 * Only builds paths: no directory is created, and no file is read or checked.
 */
class FilesUtil {

    /**
     * The file fileName in directory, a path relative to the app's files directory (e.g.
     * "assets/<idIgreja>"); the file may not exist, callers check exists().
     */
    fun retriveFileFromDirectory(context: Context, directory: String, fileName: String): File =
        File(File(context.filesDir, directory), fileName)
}
