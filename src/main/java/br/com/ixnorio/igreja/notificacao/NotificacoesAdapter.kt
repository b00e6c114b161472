/*
 * Binds notification items to rows of a RecyclerView and reports taps through the
 * notificacaoClicked callback. The caller's list is the adapter's backing store. addAll appends to
 * that same list and refreshes every row, which is how later pages reach the screen. Each row's
 * title font shows whether the notification has been seen.
 */
package br.com.ixnorio.igreja.notificacao

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.getPrettyPastTime

import io.github.inflationx.calligraphy3.CalligraphyUtils

class NotificacoesAdapter(
    val context: Context,
    val notificacoes: MutableList<Notificacao>,
    val notificacaoClicked: (Notificacao) -> Unit
) : RecyclerView.Adapter<NotificacoesAdapter.NotificacoesViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificacoesViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_notificacao, parent, false)
        return NotificacoesViewHolder(view)
    }

    override fun getItemCount(): Int {
        return notificacoes.size
    }

    override fun onBindViewHolder(holder: NotificacoesViewHolder, position: Int) {
        val notificacao = notificacoes[position]

        holder.titulo.text = notificacao.titulo
        // A typeface is loaded from assets on every bind: the light font for seen items and the
        // heavy font for unseen ones.
        CalligraphyUtils.applyFontToTextView(
            holder.titulo,
            Typeface.createFromAsset(
                context.assets,
                if (notificacao.visto) "fonts/AvenirLTStd-Light.otf" else "fonts/AvenirLTStd-Heavy.otf"
            )
        )
        holder.body.text = notificacao.corpo
        holder.data.text = notificacao.dataCadastro?.let { getPrettyPastTime(it, context) } ?: ""
        // The listener is replaced on each bind, so a recycled row reports the item it currently
        // shows.
        holder.itemView.setOnClickListener {
            notificacaoClicked(notificacao)
        }
    }

    class NotificacoesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titulo = itemView.findViewById<TextView>(R.id.titulo)
        val body = itemView.findViewById<TextView>(R.id.body)
        val icOpen = itemView.findViewById<ImageView>(R.id.icNext)
        val data = itemView.findViewById<TextView>(R.id.data)
    }

    fun addAll(adicionados: List<Notificacao>) {
        notificacoes.addAll(adicionados)
        // Rebinds every row rather than only the appended range.
        notifyDataSetChanged()
    }
}
