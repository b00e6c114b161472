/*
 * Holds the hymn (louvor) list for the screen and derives theme groups, filtered views and sorted
 * orders from it. getLouvores fetches from LouvorRepository, stores the raw result in
 * louvoresData, publishes a code-sorted copy to louvores and the grouped themes to temas, then
 * reports the outcome as a one-shot event on triggers. filtro and onQueryTextChanged always
 * rebuild their output from louvoresData, not from the currently shown list, so they return
 * nothing until getLouvores has succeeded. Sorting uses ordenaNoFiltro, where code order puts
 * louvores without a code last.
 */
package br.com.ixnorio.igreja.louvor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class LouvorViewModel : ViewModel() {

    private val louvores = MutableLiveData<List<Louvor>>()
    val louvoresList get() = louvores

    private val temas = MutableLiveData<List<Tema>>()
    val temasList get() = temas

    /**
     * Created with no capacity argument, so send suspends until a collector of triggers takes the
     * event; each event reaches only one collector.
     */
    private val channel = Channel<VerifyLouvorResponse>()

    private val louvorRepository = LouvorRepository()
    val triggers: Flow<VerifyLouvorResponse> = channel.receiveAsFlow()

    val loading = MutableLiveData(false)

    sealed class VerifyLouvorResponse {
        object TemLouvores : VerifyLouvorResponse()

        object NaoTemLouvores : VerifyLouvorResponse()

        data class OnErro(val msgError: String) : VerifyLouvorResponse()
    }

    /**
     * The coroutine stays on Main, so LiveData is set directly. Because send suspends,
     * setLoading(false) runs only after the event has been collected.
     */
    fun getLouvores() {
        viewModelScope.launch(Dispatchers.Main) {
            try {
                setLoading(true)
                val louvor = louvorRepository.getLouvores()

                louvoresData = louvor.louvores

                // Observers first get an empty list and then the sorted one.
                louvores.value = listOf()
                louvores.value = louvoresData.sortedWith(comparadorCodigo)
                temas.value = mineraTema(louvoresData)

                if (louvoresData.isNotEmpty()) {
                    channel.send(VerifyLouvorResponse.TemLouvores)
                } else {
                    channel.send(VerifyLouvorResponse.NaoTemLouvores)
                }
            } catch (e: HttpException) {
                // Non-HTTP failures are reported with an empty message.
                channel.send(VerifyLouvorResponse.OnErro(e.message() ?: ""))
            } catch (e: Exception) {
                channel.send(VerifyLouvorResponse.OnErro(""))
            }
            setLoading(false)
        }
    }

    /**
     * Builds one Tema per distinct non-null grupo, in first-seen order, and collects each distinct
     * non-empty tema of that group as a subcategory. Example: (A,x), (A,y), (A,x), (B,null) gives
     * A:[x,y] and B:[null].
     */
    private fun mineraTema(louvores: List<Louvor>): MutableList<Tema> {
        val temas = mutableListOf<Tema>()

        louvores.forEach { louvor ->
            val categoriaJaMineradas = mutableListOf<String?>()
            val grupo = louvor.grupo
            val tema = louvor.tema

            //Coleta as categorias já mineradas, ignorando as vazias
            temas.filter { temaFiltro ->
                !categoriaJaMineradas.contains(temaFiltro.categoriaPrincipal)
                        && temaFiltro.categoriaPrincipal != ""
            }.forEach { temaFiltro ->
                categoriaJaMineradas.add(temaFiltro.categoriaPrincipal)
            }

            if (categoriaJaMineradas.contains(grupo)) {
                //Se caso a categoria do louvor já exista, somente adicionar os temas à ela

                temas.filter { categoriaFiltro ->
                    categoriaFiltro.categoriaPrincipal == grupo
                            && !categoriaFiltro.subcategorias.contains(tema)
                            && tema != null
                            && tema != ""
                }.forEach { categoria ->
                    categoria.subcategorias.add(tema)
                }
            } else {
                //Se a categoria não existir na lista principal
                if (grupo != null) {
                    categoriaJaMineradas.add(grupo)
                    // The new group's first subcategory is this louvor's tema as it is, without
                    // the null or empty check used when adding to a group that already exists.
                    temas.add(Tema(grupo, mutableListOf(tema)))
                }
            }
        }
        return temas
    }

    /**
     * sortedBy places null titles or authors first, while comparadorCodigo places null codes last.
     */
    internal fun ordenaNoFiltro(ordem: OrdemEnum, filter: List<Louvor>) =
        when (ordem) {
            OrdemEnum.TITULO -> filter.sortedBy { it.titulo }
            OrdemEnum.AUTOR -> filter.sortedBy { it.autor }
            OrdemEnum.CODIGO -> filter.sortedWith(comparadorCodigo)
            else -> filter.sortedWith(comparadorCodigo)
        }

    /**
     * Combines the selected themes as a union. A checked Tema with no subcategories adds every
     * louvor of its group. A checked Tema with subcategories adds only louvores of that group
     * whose tema is listed. An unchecked Tema with subcategories adds any louvor whose tema is
     * listed, whatever its group.
     */
    fun filtro(ordem: OrdemEnum, filtroTema: List<Tema>): Job =
        viewModelScope.launch {
            var louvorFiltered: MutableList<Louvor> = mutableListOf()

            if (filtroTema.isNotEmpty()) {
                var isFiltered = false

                filtroTema.forEach { tema ->
                    if (tema.isChecked) {
                        isFiltered = true
                        if (tema.subcategorias.isNullOrEmpty()) {
                            // The contains check skips louvores that an earlier Tema already
                            // added.
                            louvorFiltered.addAll(louvoresData
                                .filter { it.grupo == tema.categoriaPrincipal && !louvorFiltered.contains(it) })
                        } else {
                            repeat(tema.subcategorias.size) {
                                louvorFiltered.addAll(louvoresData
                                    .filter { it.grupo == tema.categoriaPrincipal
                                            && tema.subcategorias.contains(it.tema)
                                            && !louvorFiltered.contains(it)
                                    })
                            }
                        }
                    } else {
                        if (!tema.subcategorias.isNullOrEmpty()) {
                            isFiltered = true
                            repeat(tema.subcategorias.size) {
                                louvorFiltered.addAll(louvoresData
                                    .filter { tema.subcategorias.contains(it.tema)
                                            && !louvorFiltered.contains(it)
                                    })
                            }
                        }
                    }
                }

                // If no Tema contributed anything, the full list is shown, sorted, instead of an
                // empty one.
                louvorFiltered = if (isFiltered) {
                    ordenaNoFiltro(ordem, louvorFiltered).toMutableList()
                } else {
                    ordenaNoFiltro(ordem, louvoresData).toMutableList()
                }

            } else {
                louvorFiltered = ordenaNoFiltro(ordem, louvoresData).toMutableList()
            }

            withContext(Dispatchers.Main) {
                louvores.value = louvorFiltered
            }
        }

    /**
     * Only getLouvores assigns this. Until then filtro and onQueryTextChanged work on an empty
     * list.
     */
    internal var louvoresData = listOf<Louvor>()

    fun onQueryTextChanged(ordem: OrdemEnum, text: String): Job =
        viewModelScope.launch {
            when (ordem) {
                OrdemEnum.TITULO -> {
                    // This only starts a separate job that sorts the current louvores; the value
                    // set below replaces it with the matches in the same order.
                    ordenaTitulo()
                }
                OrdemEnum.AUTOR -> {
                    ordenaAutor()
                }
                OrdemEnum.CODIGO -> {
                    ordenaCodigo()
                }
                else -> {

                }
            }

            // Case-insensitive substring match on title, author or code. A null field never
            // matches, and empty text keeps every louvor.
            val louvoresFiltrados = if (text.isNotEmpty()) {
                louvoresData.filter { louvor ->
                    (louvor.titulo?.contains(text, true) ?: false)
                            || (louvor.autor?.contains(text, true) ?: false)
                            || (louvor.codigo?.contains(text, true) ?: false)
                }
            } else {
                louvoresData.toList()
            }

            withContext(Dispatchers.Main) {
                louvores.value = ordenaNoFiltro(ordem, louvoresFiltrados)
            }
        }

    /**
     * These sort whatever list is currently published. If louvores has no value yet, it stays
     * null.
     */
    fun ordenaTitulo(): Job =
        viewModelScope.launch(Dispatchers.Main) {
            louvores.value = louvores.value?.sortedBy { it.titulo }
        }

    fun ordenaAutor(): Job =
        viewModelScope.launch(Dispatchers.Main) {
            louvores.value = louvores.value?.sortedBy { it.autor }
        }

    fun ordenaCodigo(): Job =
        viewModelScope.launch(Dispatchers.Main) {
            louvores.value = louvores.value?.sortedWith(comparadorCodigo)
        }

    /**
     * Example: codes "2", null, "10" sort to "10", "2", null, because codes are compared as
     * strings.
     */
    private var comparadorCodigo: Comparator<Louvor> = comparator()

    // Louvores sem código ficam no fim da lista
    private fun comparator() = Comparator<Louvor> { o1, o2 ->
        if (o1?.codigo == null) (if (o2?.codigo == null) 0 else 1)
        else if (o2?.codigo == null) -1
        else compareValues(o1.codigo, o2.codigo)
    }

    /**
     * Writes only when the value actually changes, so observers do not receive repeated identical
     * states. A null value matches neither branch.
     */
    private fun setLoading(isVisible: Boolean) {
        if (isVisible && loading.value == false) {
            loading.value = true
        } else if (!isVisible && loading.value == true) {
            loading.value = false
        }
    }
}
