/*
 * Lists social projects by name and passes the tapped project to the onClick callback given by the
 * caller.
 */
package br.com.ixnorio.igreja.projetos

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R

class ProjetoSocialAdapter(
  val context: Context, val projetos: List<ProjetoSocial>,
  val onClick: (ProjetoSocial) -> Unit
) : RecyclerView.Adapter<ProjetoSocialAdapter.ProjetoSocialViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjetoSocialViewHolder =
      ProjetoSocialViewHolder(
          LayoutInflater.from(context).inflate(R.layout.item_projeto_ministerio, parent, false)
      )

  override fun getItemCount(): Int = projetos.size

  override fun onBindViewHolder(holder: ProjetoSocialViewHolder, position: Int) {
    val current = projetos[position]
    // The name view may be absent from the layout, so the text is set only when it is found.
    holder.nome?.text = current.nome
    // The listener captures this position's project, so a rebound holder reports its new item.
    holder.itemView.setOnClickListener { onClick(current) }
  }

  class ProjetoSocialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Looked up once per holder and reused on every bind.
     */
    val nome = itemView.findViewById<TextView?>(R.id.nome)
  }

}
