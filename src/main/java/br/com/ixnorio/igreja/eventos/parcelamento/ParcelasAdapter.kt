/*
 * Lists installment options in a RecyclerView, drawing each card's text from Parcela and showing a
 * check icon from its isChecked flag, and reports taps to a ListaParcelasListener. Lists arrive
 * through submitList, and DiffCallback decides which rows are the same item and which must be
 * redrawn. Because isChecked is outside data-class equality, flipping it on items already in the
 * list does not make DiffUtil rebind those rows.
 */
package br.com.ixnorio.igreja.eventos.parcelamento

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.databinding.CardParcelaBinding

class ParcelasAdapter(private val listener: ListaParcelasListener) :
    ListAdapter<Parcela, ParcelasAdapter.ParcelaViewHolder>(DiffCallback()) {

    interface ListaParcelasListener {
        fun onParcelaClick(parcela: Parcela)
    }

    class DiffCallback : DiffUtil.ItemCallback<Parcela>() {
        override fun areItemsTheSame(oldItem: Parcela, newItem: Parcela): Boolean {
            // The installment count is the row identity, so two options with the same count in one
            // list count as the same item.
            return oldItem.qtdeParcelas == newItem.qtdeParcelas
        }

        override fun areContentsTheSame(oldItem: Parcela, newItem: Parcela): Boolean {
            return oldItem == newItem
        }
    }

    inner class ParcelaViewHolder(private val binding: CardParcelaBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // The position is read when the click happens rather than captured in bind,
                // because rows can move; NO_POSITION means the holder currently has no adapter
                // position.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    listener.onParcelaClick(getItem(position))
                }
            }
        }

        fun bind(parcela: Parcela) {
            binding.apply {
                // GONE rather than INVISIBLE, so an unchecked card leaves no space for the icon.
                checkParcelaIconCard.visibility =
                    if (parcela.isChecked) View.VISIBLE else View.GONE
                textParcelaCard.text = parcela.getParcelaViewText(root.context)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParcelaViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val binding = CardParcelaBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ParcelaViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ParcelaViewHolder, position: Int) {
        val currentItem = getItem(position)
        holder.bind(currentItem)
    }

}
