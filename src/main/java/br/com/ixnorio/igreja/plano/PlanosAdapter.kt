/*
 * Binds a fixed list of plans to item_plano rows. Each row shows the plan's weekdays and its
 * formatted time, and its options button hands the plan back through the opcoesClicked callback.
 * The list is taken once at construction and never changed, so showing new data means building a
 * new adapter.
 */
package br.com.ixnorio.igreja.plano

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.mapIntToDia
import br.com.ixnorio.igreja.utils.mapIntToDiaShort
import java.text.SimpleDateFormat

class PlanosAdapter(
        val context: Context,
        val planos: List<Plano>,
        val opcoesClicked: (Plano) -> Unit) : RecyclerView.Adapter<PlanosAdapter.PlanosViewHolder>() {

    /**
     * The views are looked up once per inflated row and reused on every later bind.
     */
    class PlanosViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dias = itemView.findViewById<TextView>(R.id.dias)
        val horario = itemView.findViewById<TextView>(R.id.horario)
        val btnOpcoes = itemView.findViewById<ImageButton>(R.id.btnOpcoes)
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): PlanosViewHolder =
            PlanosViewHolder(LayoutInflater.from(context).inflate(R.layout.item_plano, parent, false))

    override fun getItemCount(): Int = planos.size

    override fun onBindViewHolder(holder: PlanosViewHolder, position: Int) {
        val plano = planos[position]

        // Full day names are used when the plan has three days or fewer, and short names from four
        // days on. The names are joined with ", " and end with a period.
        holder.dias?.text = plano.dias.map {
            if(plano.dias.size <= 3) it.mapIntToDia(context)
            else it.mapIntToDiaShort(context)
        }.joinToString(", ") + "."
        holder.horario?.text = formatTime(plano.horario)

        holder.btnOpcoes?.setOnClickListener {
            opcoesClicked(plano)
        }
    }

    /**
     * Reads the stored time with the fixed 24-hour pattern "HH:mm", then writes it out in the
     * pattern from the hora_format string resource.
     */
    fun formatTime(horario: String): String {
        val formatter = SimpleDateFormat("HH:mm")
        // A string that does not match "HH:mm" gives null here.
        val hora = try { formatter.parse(horario) } catch (e: Exception) { null }
        try {
            formatter.parse(horario)
        } catch (e: Exception) { null }
        return SimpleDateFormat(context.getString(R.string.hora_format)).format(hora)
    }

}
