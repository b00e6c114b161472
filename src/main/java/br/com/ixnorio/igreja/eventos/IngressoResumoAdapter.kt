/*
 * Shows a purchase summary in a RecyclerView with one row per ticket type rather than one per
 * ticket. The constructor groups the tickets by idTipoIngresso once. The item count and each bind
 * then read that grouping, with a row's position picking a key in the map's iteration order. Each
 * row takes its title, price and details from the first ticket of its group, and the info icon
 * opens a dialog with those details.
 */
package br.com.ixnorio.igreja.eventos

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.prettyPrice
import org.jetbrains.anko.alert

class IngressoResumoAdapter(
    val context: Context,
    val ingressosComprar: List<IngressoComprar>,
    val mostrarLabelTaxa: Boolean
) :
    RecyclerView.Adapter<IngressoResumoAdapter.IngressoResumoViewHolder>() {

    /**
     * mutableMapOf gives a LinkedHashMap, so row positions follow the order in which each type
     * first appears; the map is only filled in init.
     */
    private val ingressosPorTipo: MutableMap<Int, MutableList<IngressoComprar>> = mutableMapOf()

    init {
        // Groups the tickets by ticket type, keeping insertion order
        ingressosComprar.forEach {
            if (ingressosPorTipo.containsKey(it.idTipoIngresso)) {
                ingressosPorTipo[it.idTipoIngresso]?.add(it)
            } else {
                ingressosPorTipo[it.idTipoIngresso] = mutableListOf(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IngressoResumoViewHolder {
        return IngressoResumoViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_ingresso_resumo,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return ingressosPorTipo.size
    }

    override fun onBindViewHolder(holder: IngressoResumoViewHolder, position: Int) {
        // elementAt walks the key set up to the position, so positions stay valid only because the
        // map never changes after construction.
        val key = ingressosPorTipo.keys.elementAt(position)
        val ingressosComprarDesteIngresso = ingressosPorTipo[key] ?: arrayListOf()
        // Tickets in one group are assumed to share the same tipoIngresso, so the first one stands
        // for the whole row.
        val tipoIngresso =
            if (ingressosComprarDesteIngresso.isNotEmpty()) ingressosComprarDesteIngresso[0].tipoIngresso else null
        holder.tipoIngresso.text = tipoIngresso?.descricao

        // For users "Ana" and "Rui", the joined list "Ana, Rui" is inserted into the string
        // resource.
        val utilizadoresTxT =
            context.getString(R.string.evento_ticket_utilizador,
                ingressosComprarDesteIngresso.map {
                    it.utilizador
                }.joinToString())
        val spannableString = SpannableString(utilizadoresTxT)
        // Colours from just after the first colon to the end; with no colon, indexOf returns -1,
        // so the whole text is coloured.
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
            spannableString.indexOf(":") + 1, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.utilizadores.text = spannableString
        val valorUnitario = tipoIngresso?.valor
        // For 3 tickets this reads "3x - " followed by the unit price as formatted by prettyPrice.
        holder.valor.text = "${ingressosComprarDesteIngresso.size}x - ${valorUnitario.prettyPrice(context)}"
        val detalhes = tipoIngresso?.detalhes
        // The info button is hidden when there is no type or its details are null or empty.
        if (tipoIngresso == null || detalhes == null || detalhes.isEmpty()) {
            holder.btnInfo.visibility = View.GONE
        } else {
            holder.btnInfo.setOnClickListener {
                showDialogInfo(tipoIngresso.detalhes)
            }
            holder.btnInfo.visibility = View.VISIBLE
        }
        holder.taxa.visibility = if (!mostrarLabelTaxa) View.GONE else View.VISIBLE
    }

    private fun showDialogInfo(info: String?) {
        val dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_informacoes_ingresso, null)
        // The dialog is shown before its text is set; the view is changed in place, so the text
        // still appears.
        val di = context.alert {
            customView = dialogView
        }.show()
        val tvInfo = dialogView.findViewById<TextView>(R.id.informacoes)
        tvInfo.text = info
        val btnFinalizar = dialogView.findViewById<Button>(R.id.btnFinalizar)
        btnFinalizar.setOnClickListener {
            di.dismiss()
        }
    }

    /**
     * Looks up each row's views once so binds can reuse them.
     */
    class IngressoResumoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tipoIngresso: TextView = itemView.findViewById(R.id.titulo)
        val utilizadores: TextView = itemView.findViewById(R.id.utilizadores)
        val valor: TextView = itemView.findViewById(R.id.valor)
        val taxa: TextView = itemView.findViewById(R.id.taxa)
        val btnInfo: ImageView = itemView.findViewById(R.id.btnInfo)
    }
}
