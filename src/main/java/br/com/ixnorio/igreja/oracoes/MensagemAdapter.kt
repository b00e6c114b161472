package br.com.ixnorio.igreja.oracoes

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.ixnorio.igreja.R

/**
 * The support messages of a prayer: author and text.
 */
class MensagemAdapter(
    private val context: Context,
    private val mensagens: List<Mensagem>
) : RecyclerView.Adapter<MensagemAdapter.MensagemViewHolder>() {

    /**
     * Inflated against the parent for its layout params, but not attached.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MensagemViewHolder =
        MensagemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mensagem, parent, false))

    override fun getItemCount(): Int = mensagens.size

    /**
     * The adapter never calls notify methods, so a new message shows only with a new adapter.
     */
    override fun onBindViewHolder(holder: MensagemViewHolder, position: Int) {
        holder.nome.text = mensagens[position].usuario
        holder.mensagem.text = mensagens[position].mensagem
    }

    class MensagemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nome: TextView = itemView.findViewById(R.id.nome)
        val mensagem: TextView = itemView.findViewById(R.id.mensagem)
    }
}
