/*
 * Shows a list of Cliente records as cards in a RecyclerView, one card per item, each inflated
 * from card_lista_igreja. ListAdapter diffs every submitted list against the previous one using
 * DiffCallback, and onBindViewHolder passes the item at a position to IgrejasViewHolder.bind,
 * which fills the card and sets its click handler. Clicks reach the outside only through the
 * IgrejaOnClickListener given to the constructor.
 */
package br.com.ixnorio.igreja.listaigrejas

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.conta.Cliente

class ListaIgrejasAdapter (val igrejaOnClickListener: IgrejaOnClickListener): ListAdapter<Cliente, ListaIgrejasAdapter.IgrejasViewHolder>(
    DiffCallback()
) {

    inner class IgrejasViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView){
        fun bind(cliente: Cliente){
           itemView.findViewById<TextView>(R.id.card_igreja_nome).text = cliente.nome
            itemView.findViewById<TextView>(R.id.card_igreja_endereco_textview).text = cliente.endereco ?: ""
            itemView.findViewById<TextView>(R.id.card_igreja_km).text = cliente.getLocalizacaoText()
            val localizacaoHolder = itemView.findViewById<LinearLayout>(R.id.localizacao_card_igreja_holder)
            // The distance row is hidden whenever no distance was calculated, so a list fetched
            // without a location shows no kilometre line at all.
            localizacaoHolder.visibility = if (cliente.distanciaKmCalculada != null) View.VISIBLE else View.GONE

            itemView.setOnClickListener {
                //precisamos fazer essa verificação para ver se está na posição correta, caso for clicado na hora errada
                val position = this.adapterPosition
                if(position != RecyclerView.NO_POSITION) igrejaOnClickListener.onTrocaIgrejaItemClick(getItem(position))
            }
        }
    }

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListaIgrejasAdapter.IgrejasViewHolder{
        return IgrejasViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.card_lista_igreja,
                    parent,false))
    }

    override fun onBindViewHolder(holder: IgrejasViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    interface IgrejaOnClickListener {
        fun onTrocaIgrejaItemClick(cliente: Cliente)
    }

    class DiffCallback : DiffUtil.ItemCallback<Cliente>(){
        override fun areItemsTheSame(oldItem: Cliente, newItem: Cliente): Boolean {
            // Identity is the id alone, so a church whose name or distance changed is updated in
            // place rather than removed and reinserted; areContentsTheSame then relies on
            // Cliente's equals.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Cliente, newItem: Cliente): Boolean {
            return oldItem == newItem
        }

    }

}
