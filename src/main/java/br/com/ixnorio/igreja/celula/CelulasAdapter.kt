package br.com.ixnorio.igreja.celula

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.ixnorio.igreja.R

import com.bumptech.glide.Glide

/**
 * One view type per CelulasItemRecycler kind, the layout id being the view type. context and
 * clickListener must be set before the adapter is attached.
 */
class CelulasAdapter : RecyclerView.Adapter<CelulasAdapter.ItemViewHolder>() {

    val celulas: MutableList<CelulasItemRecycler> = mutableListOf()
    lateinit var context: Context
    var clickListener: (Celula) -> Unit = {}

    fun add(item: CelulasItemRecycler) {
        celulas.add(item)
        // Items are only appended, so the new one is always the last position.
        notifyItemInserted(celulas.size - 1)
    }

    fun removeAll() {
        celulas.clear()
        // A cleared list has no positions to report one by one, so every row is redrawn.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = celulas.size

    /**
     * The layout id is also the view type, so onCreateViewHolder inflates viewType directly and
     * every new kind needs its own layout here.
     */
    override fun getItemViewType(position: Int): Int = when (celulas[position]) {
        is CelulasItemRecycler.Titulo -> R.layout.item_celula_titulo
        is CelulasItemRecycler.CelulaRecycler -> R.layout.item_celula
        is CelulasItemRecycler.TituloPlaceHolder -> R.layout.item_celula_placeholder
        is CelulasItemRecycler.ImagemPlaceHolder -> R.layout.item_celula_imagem
    }

    /**
     * Uses the lateinit context, which throws if it was not set before the first row is created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = celulas[position]) {
            is CelulasItemRecycler.Titulo -> holder.texto(R.id.titulo).text = item.titulo
            is CelulasItemRecycler.TituloPlaceHolder -> holder.texto(R.id.titulo).text = item.titulo
            is CelulasItemRecycler.ImagemPlaceHolder -> Unit
            is CelulasItemRecycler.CelulaRecycler -> {
                val celula = item.celula
                holder.texto(R.id.nome).text = celula.nome
                holder.texto(R.id.diaHorario).text = celula.diaHorario()
                holder.texto(R.id.endereco).text = celula.endereco
                // Rows are recycled, so the image and the click listener are set on every bind,
                // replacing those of the cell shown before.
                Glide.with(context)
                    .load(celula.imagem?.url)
                    .placeholder(R.drawable.placeholder_celula)
                    .centerCrop()
                    .into(holder.itemView.findViewById<ImageView>(R.id.imagem))
                // clickListener is read at tap time, so a listener assigned later still applies.
                holder.itemView.setOnClickListener { clickListener(celula) }
            }
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun texto(id: Int): TextView = itemView.findViewById(id)
    }
}
