/*
 * Shows a list of Cliente entries as cards and passes the tapped one to the OnIgrejSelecionada
 * listener. ListAdapter diffs each submitted list with ClientComparator, matching rows by id and
 * redrawing a row when the two Cliente values are not equal. Each holder sets its click handler
 * once, when it is created, and looks up the current item by position at click time. bind
 * highlights and checks the card whose id matches the church of the user stored in Prefs.
 */
package br.com.ixnorio.igreja.utils.dialogs.trocaigrejausuario

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.conta.Cliente
import br.com.ixnorio.igreja.databinding.CardTrocaIgrejaUsuarioBinding
import br.com.ixnorio.igreja.utils.Prefs

class TrocaIgrejaUsuarioAdapter(
    private val listener: OnIgrejSelecionada
) : ListAdapter<Cliente, TrocaIgrejaUsuarioAdapter.TrocaIgrejaUsuarioViewHolder>(ClientComparator()) {

    inner class TrocaIgrejaUsuarioViewHolder(private val binding: CardTrocaIgrejaUsuarioBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                // The position is read at click time, not captured in bind, so a recycled holder
                // reports the item it shows now; NO_POSITION occurs while a row is being removed
                // or the list is recalculating, and such clicks are dropped.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    listener.onTrocaIgrejaUsuarioClick(getItem(position))
                }
            }
        }

        fun bind(cliente: Cliente) {
            binding.apply {
                cardIgrejaNome.text = cliente.nome
                cardIgrejaEnderecoTextview.text = cliente.endereco
                // Background and check mark use the same id comparison, so they always change
                // together; Prefs is read on each bind, so rows reflect a newly stored church only
                // once they are rebound.
                root.setCardBackgroundColor(
                    ContextCompat.getColor(root.context,
                        if(cliente.id == Prefs.usuario?.igreja?.id) R.color.colorPrimary else R.color.white))
                cardTrocaIgrejaCheckIsIgrejaUsuario.visibility =
                    if(cliente.id == Prefs.usuario?.igreja?.id) View.VISIBLE else View.GONE
                // Only the distance row is hidden when no distance was calculated; its text is
                // still set below.
                localizacaoCardIgrejaHolder.visibility =
                    if(cliente.distanciaKmCalculada != null) View.VISIBLE else View.GONE
                cardIgrejaKm.text = cliente.getLocalizacaoText()
            }
        }
    }


    interface OnIgrejSelecionada{
        fun onTrocaIgrejaUsuarioClick(cliente: Cliente)
    }

    class ClientComparator : DiffUtil.ItemCallback<Cliente>() {

        override fun areItemsTheSame(oldItem: Cliente, newItem: Cliente): Boolean {
            // Matching by id lets an edited Cliente with the same id be animated as a change
            // rather than as a removal plus an insertion.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Cliente, newItem: Cliente): Boolean {
            return oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrocaIgrejaUsuarioViewHolder {
        val binding = CardTrocaIgrejaUsuarioBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TrocaIgrejaUsuarioViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TrocaIgrejaUsuarioViewHolder, position: Int) {
        getItem(position)?.also{ holder.bind(it)}
    }
}
