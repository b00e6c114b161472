/*
 * Shows a mixed list of section titles and prayer cards in a RecyclerView. getItemViewType maps
 * each item's subtype to a layout resource id, onCreateViewHolder turns that id into the matching
 * binding and holder, and onBindViewHolder casts the item at that position back to the same
 * subtype. The flags, context and callbacks below are handed to each prayer holder when it is
 * created, so they must be set before the first prayer row appears, and later changes reach only
 * holders created afterwards.
 */
package br.com.ixnorio.igreja.oracoes

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.databinding.ItemOracaoBinding
import br.com.ixnorio.igreja.databinding.TituloOracaoBinding

class NewOracoesAdapter : RecyclerView.Adapter<NewOracoesViewHolder>() {

    /**
     * Display order is the list order, read directly by position in getItemViewType and
     * onBindViewHolder.
     */
    var items: MutableList<OracoesItemRecycler> = mutableListOf()
    var mostrarOracao: Boolean = false
    /**
     * Used only when a prayer holder is created; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    var login = false
    lateinit var clickOpcoes: (oracao: Oracao) -> Unit
    lateinit var clickListenerOrar: (idOracao: Int, orando: Boolean) -> Unit
    lateinit var clickListenerMensagem: (idOracao: Int, nomeOrando: String) -> Unit
    lateinit var clickListener: (id: Int) -> Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewOracoesViewHolder {
        // Layout ids double as view type codes, so these branches must match the values returned
        // by getItemViewType; any other value throws.
        return when (viewType) {
            R.layout.titulo_oracao -> {
                val binding: TituloOracaoBinding = TituloOracaoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                NewOracoesViewHolder.TitleViewHolder(binding)
            }
            R.layout.item_oracao -> {
                val binding: ItemOracaoBinding = ItemOracaoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                NewOracoesViewHolder.OracaoViewHolder(
                    binding = binding,
                    mostrarOrando = mostrarOracao,
                    context = context,
                    login = login,
                    clickOpcoes = clickOpcoes,
                    clickListenerOrar = clickListenerOrar,
                    clickListenerMensagem = clickListenerMensagem,
                    clickListener = clickListener
                )
            }
            else -> throw IllegalArgumentException("Invalid ViewType Provided")
        }
    }

    override fun onBindViewHolder(holder: NewOracoesViewHolder, position: Int) {
        // The casts hold because the holder type was chosen from the item at the same position; if
        // items changes without a notify call, a stale position can make them fail.
        when (holder) {
            is NewOracoesViewHolder.OracaoViewHolder -> {
                holder.bind(items[position] as OracoesItemRecycler.OracaoRecycler)
            }
            is NewOracoesViewHolder.TitleViewHolder -> {
                holder.bind(items[position] as OracoesItemRecycler.Titulo)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val recycler = items[position]
        // There is no else branch, so this when expression compiles only because these two
        // subtypes cover every OracoesItemRecycler.
        return when(recycler) {
            is OracoesItemRecycler.OracaoRecycler -> R.layout.item_oracao
            is OracoesItemRecycler.Titulo -> R.layout.titulo_oracao
        }
    }

    fun addItem(adicionados: OracoesItemRecycler) {
        notifyDataSetChanged()
        items.add(adicionados)
    }
}
