/*
 * Shows a list of ReuniaoPresenca items as RecyclerView rows for marking meeting attendance. Each
 * row shows a name, a round profile photo and a leader or co-leader label, plus a presence
 * checkbox. Tapping the row or the checkbox writes flagPresente straight onto the item object held
 * in the list, then passes that item to onClickListener. The caller's objects therefore hold the
 * current marks.
 */
package br.com.ixnorio.igreja.celula

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.celula.ReuniaoCelula.ReuniaoPresenca
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Rows are read by position from particiapntes, and every toggled item is passed to
 * onClickListener.
 */
class PresencaAdapter(
        private val context: Context,
        private val particiapntes: List<ReuniaoPresenca>,
        private val onClickListener: (item: ReuniaoPresenca) -> Unit
) : RecyclerView.Adapter<PresencaAdapter.ParticipantesViewHolder>() {

    /**
     * The role comes from the first non-null of lider, coLider and participante, in that order, so
     * an item with both lider and coLider shows as leader.
     */
    override fun onBindViewHolder(holder: ParticipantesViewHolder, position: Int) {
        val participante = particiapntes[position]
        var nome = ""
        var imagemUrl = ""
        var flagPresente = false
        // split("") yields length + 2 parts, so names longer than 22 characters are cut to 20
        if (participante.lider != null) {
            val lider = participante.lider
            // Example: "Ana Beatriz" with sobrenome "Oliveira Santos" is 27 characters and splits
            // into 29 parts. Since 29 > 24, it shows as "Ana Beatriz Oliveira... ". A null
            // sobrenome leaves a trailing space after the first name.
            nome = if ("${participante.lider?.usuario?.nome} ${participante.lider?.usuario?.sobrenome ?: ""}".split("").size > 24)
                ("${participante.lider?.usuario?.nome} ${participante.lider?.usuario?.sobrenome ?: ""}".substring(0, 20)) + "... "
            else "${participante.lider?.usuario?.nome} ${participante.lider?.usuario?.sobrenome ?: ""}"
            imagemUrl = lider?.usuario?.image?.url ?: ""
            // A null flagPresente shows as unchecked.
            flagPresente = participante.flagPresente ?: false
            holder.txtLider.visibility = View.VISIBLE
            holder.txtCoLider.visibility = View.GONE
        } else if (participante.coLider != null) {
            val coLider = participante.coLider
            // Co-leader names use the same cut, but the ellipsis here has no trailing space.
            nome = if ("${participante.coLider?.usuario?.nome} ${participante.coLider?.usuario?.sobrenome ?: ""}".split("").size > 24)
                ("${participante.coLider?.usuario?.nome} ${participante.coLider?.usuario?.sobrenome ?: ""}".substring(0, 20)) + "..."
            else "${participante.coLider?.usuario?.nome} ${participante.coLider?.usuario?.sobrenome ?: ""}"
            imagemUrl = coLider?.usuario?.image?.url ?: ""
            flagPresente = participante.flagPresente ?: false
            holder.txtLider.visibility = View.GONE
            holder.txtCoLider.visibility = View.VISIBLE
        } else if (participante.participante != null) {
            val participanteComum = participante.participante
            nome = if ("${participante.participante?.usuario?.nome} ${participante.participante?.usuario?.sobrenome 
                            ?: ""}".split("").size > 24) ("${participante.participante?.usuario?.nome} ${participante.participante?.usuario?.sobrenome 
                    ?: ""}".substring(0, 20)) + "... "
            else "${participante.participante?.usuario?.nome} ${participante.participante?.usuario?.sobrenome ?: ""}"
            imagemUrl = participanteComum?.usuario?.image?.url ?: ""
            flagPresente = participante.flagPresente ?: false
            // Each branch sets both role labels, so a reused row does not keep another's label.
            holder.txtLider.visibility = View.GONE
            holder.txtCoLider.visibility = View.GONE
        }

        holder.titulo?.text = nome
        // Glide loads the photo into imagem with a circular crop and shows ic_perfil until the
        // load finishes.
        Glide.with(context)
                .load(imagemUrl)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.ic_perfil)
                .into(holder.imagem)

        // set a recycled checkbox to this item before its listener is attached, so binding
        // notifies no item
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = flagPresente

        // Setting isChecked here runs the checkbox listener below, which updates flagPresente
        // and calls onClickListener once.
        holder.itemView.setOnClickListener {
            // The new state is the inverse of what the checkbox shows, not of the stored
            // flagPresente.
            if (holder.check.isChecked) {
                holder.check.isChecked = false
                participante.flagPresente = false
            } else {
                holder.check.isChecked = true
                participante.flagPresente = true
            }
        }

        // Both branches store the new state and then report the item, so each user change reaches
        // onClickListener with flagPresente already updated.
        holder.check.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                participante.flagPresente = true
                onClickListener.invoke(participante)
            } else {
                participante.flagPresente = false
                onClickListener.invoke(participante)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantesViewHolder {
        // The row is inflated with attachToRoot false, because RecyclerView adds the view to the
        // parent itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_presenca, parent, false)
        return ParticipantesViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The count is read from the list each time, so the adapter reflects the list's current
        // size.
        return particiapntes.size
    }

    /**
     * Views are looked up once when a row is inflated, and rebinding a recycled row reuses these
     * references.
     */
    class ParticipantesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imagem = itemView.findViewById<ImageView>(R.id.imagem)
        val titulo = itemView.findViewById<TextView>(R.id.txtNome)
        val check = itemView.findViewById<CheckBox>(R.id.esteve_presente)
        val txtLider = itemView.findViewById<TextView>(R.id.txtLider)
        val txtCoLider = itemView.findViewById<TextView>(R.id.txtColider)
    }
}
