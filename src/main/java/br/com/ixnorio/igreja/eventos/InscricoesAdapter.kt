/*
 * Binds each Evento to an item_inscricao row. The cover image loads through Glide with a gradient
 * placeholder, and the title shows the event name. Two buttons pass either the whole event or only
 * its id back to the callbacks the activity supplied. The adapter keeps the list it was given and
 * never changes it; its owner refills that list and calls notifyDataSetChanged.
 */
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

class InscricoesAdapter(
    val context: Context,
    val eventos: List<Evento>,
    val clickListener: (Int) -> Unit,
    val verIngressoClickListener: (Evento) ->  Unit
) :
    RecyclerView.Adapter<InscricoesAdapter.InscricoesViewHolder>() {

    class InscricoesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These views are looked up as nullable, so a row layout missing any of them still binds;
         * each use below goes through a safe call.
         */
        val imagem = itemView.findViewById<ImageView?>(R.id.imagem)
        val titulo = itemView.findViewById<TextView?>(R.id.titulo)
        val btnVerIngresso = itemView.findViewById<View?>(R.id.btnVerIngresso)
        val btnVerEvento = itemView.findViewById<View?>(R.id.btnVerEvento)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InscricoesViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_inscricao, parent, false)
        return InscricoesViewHolder(view)
    }

    override fun getItemCount() = eventos.size

    override fun onBindViewHolder(holder: InscricoesViewHolder, position: Int) {
        val evento = eventos[position]

        holder.imagem?.let {
            it.visibility = View.VISIBLE
            Glide.with(context).load(evento.image?.url)
                .apply(RequestOptions.placeholderOf(R.drawable.bg_gradiente_mural_oracao))
                .into(it)
        }

        holder.titulo?.apply {
            text = evento.nome
        }

        // Listeners are set again on every bind, so a recycled row always reports the event at its
        // current position.
        holder.btnVerIngresso?.setOnClickListener {
            verIngressoClickListener.invoke(evento)
        }

        holder.btnVerEvento?.setOnClickListener {
            clickListener.invoke(evento.id)
        }
    }

}
