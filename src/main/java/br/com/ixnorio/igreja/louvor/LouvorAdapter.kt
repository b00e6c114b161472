/*
 * Shows a list of Louvor items as cards in a RecyclerView and reports taps to a
 * LouvorOnClickListener. ListAdapter diffs each new list with DiffCallback, matching rows by id
 * and rebinding only those whose contents differ. For each card, LouvorViewHolder sets the text
 * fields, shows the letra, partitura and cifra icons from their flags, and hides the author when
 * it is missing. It also rebuilds a row of tag views from grupo, tema and ritmo, hiding that row
 * when all three are null or blank.
 */
package br.com.ixnorio.igreja.louvor

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import br.com.ixnorio.igreja.R
import kotlinx.android.synthetic.main.cardview_louvor.view.*
import kotlinx.android.synthetic.main.item_tag_celula.view.*

class LouvorAdapter(
    private val context: Context,
    val louvorOnClickListener: LouvorOnClickListener
) :
    ListAdapter<Louvor, LouvorAdapter.LouvorViewHolder>(LouvorAdapter.DiffCallback()) {

    // attachToRoot is false because the RecyclerView attaches the view itself; passing parent
    // still gives the card the right layout params.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LouvorViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cardview_louvor, parent, false)
        return LouvorViewHolder(view)
    }

    override fun onBindViewHolder(holder: LouvorViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    interface LouvorOnClickListener {
        fun onItemClick(louvor: Louvor)
    }

    // areItemsTheSame matches rows by id only; areContentsTheSame uses Louvor's equals, so a row
    // is rebound only when that returns false.
    class DiffCallback : DiffUtil.ItemCallback<Louvor>() {
        override fun areItemsTheSame(oldItem: Louvor, newItem: Louvor): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Louvor, newItem: Louvor): Boolean {
            return oldItem == newItem
        }
    }

    // Fills a louvor card: code, title, available material icons, author and tags
    inner class LouvorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(louvor: Louvor) {
            itemView.apply {
                louvor_id.text = louvor.codigo
                titulo.text = louvor.titulo
                // The flags are compared with true, so a null flag hides the icon just as false
                // does.
                letra.isVisible = louvor.flagPossuiLetra == true
                partitura.isVisible = louvor.flagPossuiPartitura == true
                cifra.isVisible = louvor.flagPossuiCifra == true

                // A null or whitespace-only author such as "  " hides the field; the text is only
                // set when the field is shown.
                if (louvor.autor == null || louvor.autor.isBlank()) {
                    autor.isVisible = false
                } else {
                    autor.isVisible = true
                    autor.text = louvor.autor
                }

                // The tag row is hidden only when all three values are null or blank; any one
                // present rebuilds the whole row.
                if ((louvor.tema == null || louvor.tema.isBlank())
                    && (louvor.grupo == null || louvor.grupo.isBlank())
                    && (louvor.ritmo == null || louvor.ritmo.isBlank()))
                    conteudo.isVisible = false
                else {
                    conteudo.isVisible = true
                    conteudo.maxLines = 1
                    // Holders are recycled, so the previous item's tags must be removed or they
                    // would pile up with the new ones.
                    conteudo.removeAllViews()
                    // insereTag skips only null or empty text, so a whitespace-only value here
                    // still adds a tag.
                    insereTag(this, louvor.grupo)
                    insereTag(this, louvor.tema)
                    insereTag(this, louvor.ritmo)
                }

                // The listener is replaced on every bind, so a tap reports the item currently
                // bound and not an earlier one.
                setOnClickListener {
                    louvorOnClickListener.onItemClick(louvor)
                }
            }
        }

        /**
         * view is the card's itemView; each call inflates one tag view and appends it to that
         * card's conteudo container.
         */
        private fun insereTag(view: View, tagText: String?) {
            if (tagText.isNullOrEmpty()) return

            // conteudo is passed as the parent only to resolve layout params; attachToRoot is
            // false because addView attaches it below.
            val tagHolder = LayoutInflater.from(context).inflate(
                R.layout.item_tag_celula,
                itemView.conteudo,
                false
            )

            // Seta O background
            tagHolder.textTag.background.alpha = 0x27
            // Seta o tamanho da fonte
            tagHolder.textTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            // Seta a fonte
            tagHolder.textTag.typeface =
                Typeface.createFromAsset(context.assets, "fonts/Avenir-Medium.otf")
            // Seta o texto
            tagHolder.textTag.text = tagText


            // addView appends, so tags appear in call order: grupo, tema, ritmo.
            view.conteudo.addView(tagHolder)
        }

    }


}
