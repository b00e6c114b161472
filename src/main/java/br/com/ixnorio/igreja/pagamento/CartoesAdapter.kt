/*
 * Shows saved cards in a RecyclerView list and forwards taps to a CartoesInterface callback.
 * Callers submit lists of CartaoUsuario, and CartoesComparator matches rows by id and redraws a
 * row when any field differs. Row clicks report a selection and the delete button reports a
 * removal. The adapter never changes the list itself.
 */
package br.com.ixnorio.igreja.pagamento

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.databinding.ItemCartaoBinding

class CartoesAdapter(private val cartoesInterface: CartoesInterface) :
    ListAdapter<CartaoUsuario, CartoesAdapter.CartoesViewHolder>(CartoesComparator()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartoesViewHolder {
        val binding = ItemCartaoBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CartoesViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CartoesViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    inner class CartoesViewHolder(private val binding: ItemCartaoBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                // The position is read at click time rather than bind time, so it stays correct
                // after list changes; NO_POSITION during a removal or layout is ignored.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    cartoesInterface.onCartaoEscolhido(getItem(position))
                }
            }

            binding.deleteButtonCreditCard.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    cartoesInterface.onDeleteCartaoClicked(getItem(position))
                }
            }
        }

        fun bind(cartao: CartaoUsuario) {
            binding.run {
                // The selected card gets the check icon and the bordered background; every other
                // card gets the plain look.
                if (cartao.isCartaoEscolhido) {
                    icCheck.setImageResource(R.drawable.ic_validacao)
                    bgCartao.setBackgroundResource(R.drawable.bg_white_rounded_border_primary)
                } else {
                    icCheck.setImageResource(R.drawable.ic_cardcheck)
                    bgCartao.setBackgroundResource(R.drawable.bg_white_rounded)
                }

                // Only the last four characters are shown, so "4111111111111111" renders as "•••
                // ••• ••• 1111"; shorter strings are shown whole.
                numeroCartao.text = "••• ••• ••• " + cartao.cartao.takeLast(4)
                nomeCartao.text = cartao.nome
                validade.text = cartao.validadeFormatada
            }
        }
    }

    class CartoesComparator : DiffUtil.ItemCallback<CartaoUsuario>() {
        override fun areItemsTheSame(oldItem: CartaoUsuario, newItem: CartaoUsuario): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: CartaoUsuario, newItem: CartaoUsuario): Boolean {
            // Data-class equality compares every field, including the mutable isCartaoEscolhido.
            return oldItem == newItem
        }

    }

    /**
     * Receives the CartaoUsuario of the tapped row from click listeners that are set up once per
     * view holder.
     */
    interface CartoesInterface {
        fun onCartaoEscolhido(cartao: CartaoUsuario)
        fun onDeleteCartaoClicked(cartao: CartaoUsuario)
    }
}
