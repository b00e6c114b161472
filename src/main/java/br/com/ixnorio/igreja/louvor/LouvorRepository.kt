/*
 * Loads the louvor list through a lazily created API, passing the church id stored in Prefs.
 */
package br.com.ixnorio.igreja.louvor

import br.com.ixnorio.igreja.api.API
import br.com.ixnorio.igreja.utils.Prefs

class LouvorRepository {
    private val apiService: API by lazy {
        API.create()
    }

    suspend fun getLouvores(): ResponseLouvor {
        return apiService.getLouvores(Prefs.idIgreja360)
    }
}
