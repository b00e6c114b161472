/*
 * Renders a user's cards in a RecyclerView, one row per card showing a masked number, the holder
 * name and the expiry, and reports delete taps through the constructor callback. ListAdapter
 * compares each submitted list against the previous one using the comparator. Two rows count as
 * the same card when their ids match, and a row is redrawn only when its values are no longer
 * equal.
 */
package br.com.ixnorio.igreja.conta.cartoesusuario

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.databinding.CardCartaoUsuarioBinding
import br.com.ixnorio.igreja.pagamento.CartaoUsuario

class CartoesUsuarioAdapter(
    private val onCartaoDeleteClick: (CartaoUsuario) -> Unit
) : ListAdapter<CartaoUsuario, CartoesUsuarioAdapter.CartoesUsuarioViewHolder>
(CartoesUsuarioComparator()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartoesUsuarioViewHolder {
        val binding = CardCartaoUsuarioBinding
            .inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        return CartoesUsuarioViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CartoesUsuarioViewHolder, position: Int) {
        val currentItem = getItem(position)
        holder.bind(currentItem)
    }

    inner class CartoesUsuarioViewHolder(private val binding: CardCartaoUsuarioBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // The listener is set once per holder. It resolves the item at tap time, so a recycled
            // holder reports the card it currently shows.
            binding.deleteButtonCreditCard.setOnClickListener {
                val position = bindingAdapterPosition
                // A row that is being removed or is waiting for a layout update reports
                // NO_POSITION, and the tap is then ignored.
                if (position != RecyclerView.NO_POSITION) {
                    val cartaoUsuario = getItem(position)
                    onCartaoDeleteClick(cartaoUsuario)
                }
            }
        }

        fun bind(cartaoUsuario: CartaoUsuario) {
            // Only the last four characters of the number are shown, after a fixed mask, so
            // "5555444433331111" displays as the mask followed by "1111".
            binding.numeroCartao.text =
                "\u2022\u2022\u2022 \u2022\u2022\u2022 \u2022\u2022\u2022 ${cartaoUsuario.cartao.takeLast(4)}"
            binding.nomeCartao.text = cartaoUsuario.nome
            binding.validade.text = cartaoUsuario.validadeFormatada
        }
    }

    class CartoesUsuarioComparator : DiffUtil.ItemCallback<CartaoUsuario>() {
        override fun areItemsTheSame(oldItem: CartaoUsuario, newItem: CartaoUsuario) =
            oldItem.id == newItem.id

        /**
         * Relies on CartaoUsuario equality, so any changed value causes the row to be rebound.
         */
        override fun areContentsTheSame(oldItem: CartaoUsuario, newItem: CartaoUsuario) =
            oldItem == newItem
    }
}
