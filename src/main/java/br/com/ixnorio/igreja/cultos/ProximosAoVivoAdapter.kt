/*
 * Shows a fixed list of Culto objects as RecyclerView rows with a title and one date line. The
 * date line prefers a weekly recurrence (day plus time); without one it formats the one-off date;
 * with neither it is hidden.
 */
package br.com.ixnorio.igreja.cultos

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.mapIntToDia
import kotlinx.android.synthetic.main.item_proximos_aovivo.view.*
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The list is kept as given; getItemCount and onBindViewHolder both read it directly.
 */
class ProximosAoVivoAdapter(val context: Context, val cultos: List<Culto>) :
    RecyclerView.Adapter<ProximosAoVivoAdapter.ProximosAoVivoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProximosAoVivoViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_proximos_aovivo, parent, false)
        return ProximosAoVivoViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return cultos.size
    }

    override fun onBindViewHolder(holder: ProximosAoVivoViewHolder, position: Int) {
        val culto = cultos.get(position)

        holder.titulo?.text = culto.titulo

        val recorrencia = culto.recorrenciaShow
        // The recurrence wins only when its time string is non-empty; a recurrence without a time
        // falls through to the one-off date below.
        if (recorrencia != null && !recorrencia.horaString(context).isNullOrEmpty()) {
            holder.dataHora?.visibility = View.VISIBLE
            // Produces "<day> <separator> <time>", with the separator taken from a string resource
            // so it follows the app's language.
            holder.dataHora?.text = "${culto.recorrenciaShow?.diaSemana?.mapIntToDia(context)} ${context.getString(R.string.evento_sep_time)} ${culto.recorrenciaShow?.horaString(context)}"
        } else {
            // GONE, not INVISIBLE, is set when there is no date, so a recycled row that showed a
            // date earlier collapses the line.
            if (culto.data != null) {
                // Both patterns come from string resources, so each locale can define its own day
                // and time layout; new formatters are built for every bind.
                val formatoDia = SimpleDateFormat(context.getString(R.string.data_format_dia_mes_ano), Locale.getDefault())
                val formatoHora = SimpleDateFormat(context.getString(R.string.hora_format), Locale.getDefault())
                // Day and time are both formatted in UTC, so near midnight they stay the same
                // moment.
                formatoDia.timeZone = TimeZone.getTimeZone("UTC")
                formatoHora.timeZone = TimeZone.getTimeZone("UTC")

                val inicioFormatado = formatoDia.format(culto.data)
                val horaFormatada = formatoHora.format(culto.data)

                holder.dataHora?.visibility = View.VISIBLE
                holder.dataHora?.text = "$inicioFormatado ${context.getString(R.string.evento_sep_time)} $horaFormatada"
            } else
                holder.dataHora?.visibility = View.GONE
        }
    }

    /**
     * Holds the row's two views so binding does not look them up again; they are nullable, hence
     * the ?. calls in onBindViewHolder.
     */
    class ProximosAoVivoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titulo = itemView.titulo
        val dataHora = itemView.dataHora
    }
}
