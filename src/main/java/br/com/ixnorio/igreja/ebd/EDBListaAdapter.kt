package br.com.ixnorio.igreja.ebd

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R

/**
 * One row per lesson: its description and publication date.
 */
class EDBListaAdapter(val context: Context, val licoes: List<EDBBundle>, private val clickListener: (EDBBundle) -> Unit) :
    RecyclerView.Adapter<EDBListaAdapter.LicaoViewHolder>() {

    /**
     * Same row layout as the devotionals list.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LicaoViewHolder =
        LicaoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_licao, parent, false))

    override fun getItemCount(): Int = licoes.size

    override fun onBindViewHolder(holder: LicaoViewHolder, position: Int) {
        val licao = licoes[position]
        holder.titulo.text = licao.descricao
        holder.data.text = licao.dataPublicacao
        // Reset on every bind, since a recycled holder keeps the listener of its former lesson.
        holder.itemView.setOnClickListener { clickListener(licao) }
    }

    class LicaoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titulo: TextView = itemView.findViewById(R.id.titulo)
        val data: TextView = itemView.findViewById(R.id.data)
    }
}
