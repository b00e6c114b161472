package br.com.ixnorio.igreja.eventos

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R

/**
 * The caller owns the list and notifies after changing it; the exclusive-content button shows
 * only for ticket types that have content.
 */
class IngressosAdapter(
    val context: Context,
    val ingressos: List<Ingresso>,
    val editarListener: (Ingresso) -> Unit,
    val cancelarListener: (Ingresso) -> Unit,
    val conteudoListener: (Ingresso) -> Unit
) : RecyclerView.Adapter<IngressosAdapter.IngressoViewHolder>() {

    class IngressoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titulo: TextView = itemView.findViewById(R.id.titulo)
        val utilizador: TextView = itemView.findViewById(R.id.utilizador)
        val btnEditar: View = itemView.findViewById(R.id.btnEditar)
        val btnCancelar: View = itemView.findViewById(R.id.btnCancelar)
        val btnConteudo: View = itemView.findViewById(R.id.btnConteudo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IngressoViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_ingresso, parent, false)
        return IngressoViewHolder(view)
    }

    override fun getItemCount() = ingressos.size

    override fun onBindViewHolder(holder: IngressoViewHolder, position: Int) {
        // Each listener captures the ticket bound here. After the list changes, the row must be
        // rebound or clicks pass the old value.
        val ingresso = ingressos[position]
        holder.titulo.text = ingresso.tipoIngresso?.descricao
        // A null holder shows as an empty name inside the formatted text.
        holder.utilizador.text = context.getString(R.string.evento_ingresso_utilizador, ingresso.utilizador ?: "")
        holder.btnEditar.setOnClickListener { editarListener(ingresso) }
        holder.btnCancelar.setOnClickListener { cancelarListener(ingresso) }
        // Visibility is set in both directions because recycled rows keep the state of the ticket
        // they showed before.
        holder.btnConteudo.visibility = if (ingresso.tipoIngresso?.flagPossuiConteudo == true) View.VISIBLE else View.GONE
        holder.btnConteudo.setOnClickListener { conteudoListener(ingresso) }
    }
}
