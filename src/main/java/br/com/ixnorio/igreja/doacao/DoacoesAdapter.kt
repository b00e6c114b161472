/*
 * Binds a fixed list of DoacaoConta to item_doacao rows and reports taps through the click
 * callback. Each row's background is tinted with the account colour. Text and divider switch to
 * white on dark colours and to black on light ones. Holder views are nullable, so binding skips
 * any view the layout lacks.
 */
package br.com.ixnorio.igreja.doacao

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_doacao.view.*

class DoacoesAdapter(val context: Context, val contas: List<DoacaoConta>, val clickClistener: (DoacaoConta) -> Unit) : RecyclerView.Adapter<DoacoesAdapter.DoacoesViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoacoesViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_doacao, parent, false)
        return DoacoesViewHolder(view)
    }

    override fun getItemCount(): Int {
        return contas.size
    }

    override fun onBindViewHolder(holder: DoacoesViewHolder, position: Int) {
        val conta = contas[position]

        // Glide loads imagem as a drawable resource ID.
        holder.imagem?.let {
            Glide.with(context)
                    .load(conta.imagem)
                    .into(it)
        }



        holder.titulo?.text = conta.nome

        // Visibility is set in both branches because recycled holders keep the state of the row
        // they showed before.
        if (conta.descricao.isEmpty()) {
            holder.descricao?.visibility = View.GONE
        } else {
            holder.descricao?.visibility = View.VISIBLE
            holder.descricao?.text = conta.descricao
        }


        // SRC_ATOP tints only the opaque pixels of the background, so its shape and corners are
        // kept.
        holder.itemView.background.colorFilter = PorterDuffColorFilter(context.resources.getColor(conta.cor), PorterDuff.Mode.SRC_ATOP)

        if (isColorDark(context.resources.getColor(conta.cor))) {
            holder.titulo?.setTextColor(context.resources.getColor(R.color.white))
            holder.descricao?.setTextColor(context.resources.getColor(R.color.white))

            holder.divider?.setBackgroundResource(R.color.white)

        } else {
            holder.titulo?.setTextColor(context.resources.getColor(R.color.black))
            holder.descricao?.setTextColor(context.resources.getColor(R.color.black))

            holder.divider?.setBackgroundResource(R.color.black)
        }

        // The listener is set again on each bind so it sends the account now in this position, not
        // an earlier one.
        holder.itemView.setOnClickListener {
            clickClistener(conta)
        }
    }


    // Luminance runs from 0 to 1. Mid-grey #808080 gives about 0.22, which is below 0.5, so it
    // counts as dark and gets white text; white gives 1.0 and gets black text.
    private fun isColorDark(color: Int): Boolean {
        return ColorUtils.calculateLuminance(color) < 0.5
    }

    // Views are looked up once per holder and reused on every bind.
    class DoacoesViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        val imagem: ImageView? = itemview.imagem
        val titulo: TextView? = itemview.titulo
        val descricao: TextView? = itemview.descricao
        val divider: View? = itemview.divider
    }
}
