/*
 * Global holder for the shared IgrejaDatabase. init must run before igrejaDatabase is read, or
 * lateinit throws.
 */
package br.com.ixnorio.igreja.database.local

import android.content.Context

import br.com.ixnorio.igreja.database.IgrejaDatabase

object LocalDB {

    lateinit var igrejaDatabase: IgrejaDatabase

    fun init(context: Context) {
        igrejaDatabase = IgrejaDatabase.getDatabase(context)
    }

}
