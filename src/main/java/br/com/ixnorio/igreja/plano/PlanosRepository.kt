/*
 * Wraps PlanosDao from the shared LocalDB database. planos is the DAO's LiveData of all plans. Add
 * and remove run the DAO write on a background thread through doAsync and return before it
 * finishes.
 */
package br.com.ixnorio.igreja.plano

import android.content.Context
import androidx.lifecycle.LiveData
import br.com.ixnorio.igreja.database.IgrejaDatabase
import br.com.ixnorio.igreja.database.PlanosDao
import br.com.ixnorio.igreja.database.local.LocalDB
import org.jetbrains.anko.doAsync

class PlanosRepository(val context: Context) {

    private val database : IgrejaDatabase = LocalDB.igrejaDatabase
    private val planosDao: PlanosDao = database.planosDao()

    val planos: LiveData<List<Plano>> = planosDao.getPlanos()

    fun addPlano(plano: Plano) {
        context.doAsync {
            planosDao.addPlano(plano)
        }
    }

    fun removePlano(plano: Plano) {
        context.doAsync {
            planosDao.deletePlano(plano)
        }
    }
}
