package br.com.ixnorio.igreja.eventos

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Holds the caller's list and appends each new page to it.
 */
class EventosAdapter(
    val context: Context,
    val eventos: MutableList<Evento>,
    val clickListener: (Evento) -> Unit
) : RecyclerView.Adapter<EventosAdapter.EventoViewHolder>() {

    class EventoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imagem: ImageView = itemView.findViewById(R.id.imagem)
        val nome: TextView = itemView.findViewById(R.id.nome)
        val data: TextView = itemView.findViewById(R.id.data)
        val local: TextView = itemView.findViewById(R.id.local)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventoViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_evento, parent, false)
        return EventoViewHolder(view)
    }

    override fun getItemCount() = eventos.size

    override fun onBindViewHolder(holder: EventoViewHolder, position: Int) {
        val evento = eventos[position]
        // The image is loaded on every bind because the holder may have shown another event; the
        // placeholder covers the wait and a missing image.
        Glide.with(context).load(evento.image?.url)
            .apply(RequestOptions.placeholderOf(R.drawable.bg_gradiente_mural_oracao))
            .into(holder.imagem)
        holder.nome.text = evento.nome
        holder.data.text = evento.periodoFormatado()
        holder.local.text = evento.local
        // GONE rather than empty text, so rows without a place don't keep a blank line.
        holder.local.visibility = if (evento.local.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { clickListener(evento) }
    }

    /**
     * Appends to the shared list. With 10 events and a page of 5, positions 10 to 14 are
     * announced; an empty page announces nothing.
     */
    fun addAllEvents(eventos: List<Evento>) {
        val inicio = this.eventos.size
        this.eventos.addAll(eventos)
        notifyItemRangeInserted(inicio, eventos.size)
    }
}
