package br.com.ixnorio.igreja.devocional

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R

/**
 * One row per devotional: its title and publication date.
 */
class DevocionaisAdapter(val context: Context, val devocionais: List<Devocional>, private val clickListener: (Devocional) -> Unit) :
    RecyclerView.Adapter<DevocionaisAdapter.DevocionalViewHolder>() {

    /**
     * Shares the item_licao row layout with the EBD lesson list, so that layout must keep its
     * titulo and data views.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DevocionalViewHolder =
        DevocionalViewHolder(LayoutInflater.from(context).inflate(R.layout.item_licao, parent, false))

    override fun getItemCount(): Int = devocionais.size

    override fun onBindViewHolder(holder: DevocionalViewHolder, position: Int) {
        val devocional = devocionais[position]
        holder.titulo.text = devocional.descricao
        holder.data.text = devocional.dataPublicacao
        // Set again on every bind because holders are recycled; a listener from a former position
        // would open the wrong devotional.
        holder.itemView.setOnClickListener { clickListener(devocional) }
    }

    class DevocionalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titulo: TextView = itemView.findViewById(R.id.titulo)
        val data: TextView = itemView.findViewById(R.id.data)
    }
}
