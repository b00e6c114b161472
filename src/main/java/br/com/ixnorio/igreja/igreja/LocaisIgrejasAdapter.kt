/*
 * Binds a list of LocalIgreja records to RecyclerView rows and lets the caller narrow the rows
 * with a text query. The list given at construction is never changed. A separate displayed list is
 * what getItemCount and onBindViewHolder read, and filter rebuilds it and then redraws. Each row
 * shows the name, the address, an optional reference and a map button, and the button hands the
 * tapped location back to the owner's callback.
 */
package br.com.ixnorio.igreja.igreja

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R

class LocaisIgrejasAdapter(val context: Context, val locais: List<LocalIgreja>, val btnMapaClicked: (LocalIgreja) -> Unit) : RecyclerView.Adapter<LocaisIgrejasAdapter.LocaisIgrejasViewHolder>() {

    /**
     * Starts as a copy of every location, so the first draw shows all of them before any filter
     * call.
     */
    private var locaisMostrar: List<LocalIgreja> = locais.toList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocaisIgrejasViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_local_igreja, parent, false)
        return LocaisIgrejasViewHolder(v)
    }

    override fun getItemCount(): Int {
        return locaisMostrar.size
    }

    override fun onBindViewHolder(holder: LocaisIgrejasViewHolder, position: Int) {
        val local = locaisMostrar[position]

        holder.titulo.text = local.igreja
        // Null or empty parts are dropped before joining with the default ", " separator, so
        // logradouro "Rua A" with a null cidade gives just "Rua A".
        holder.endereco.text = listOf(local.logradouro, local.cidade).filter { it.isNullOrEmpty().not() }.joinToString()
        holder.complemento.text = local.referencia
        holder.complemento.visibility = if(local.referencia.isNullOrEmpty()) GONE else VISIBLE

        // The button shows only when both coordinates are non-empty. In that case the listener is
        // set again on each bind, because a recycled holder may have been showing a different
        // location.
        if(local.latitude.isNullOrEmpty().not() && local.longitude.isNullOrEmpty().not()) {
            holder.btnMapa.visibility = VISIBLE
            holder.btnMapa.setOnClickListener {
                btnMapaClicked(local)
            }
        } else {
            holder.btnMapa.visibility = GONE
        }
    }

    fun filter(query: String) {
        // An empty query restores everything. Otherwise the match is a case-insensitive substring
        // test over the non-null fields joined by spaces, so it can span fields: "Centro 01000"
        // matches cidade "Centro" followed by cep "01000-000".
        locaisMostrar = if(query.isEmpty()) locais.toList() else locais.filter {
            listOf(it.igreja, it.cidade, it.cep, it.complemento, it.referencia, it.logradouro)
                    .filterNotNull().joinToString(" ").contains(query, true)
        }
        // The whole displayed list is replaced, so every row is redrawn rather than single changes
        // being reported.
        notifyDataSetChanged()
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding does not search the view
     * tree again.
     */
    class LocaisIgrejasViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titulo = itemView.findViewById<TextView>(R.id.titulo)
        val endereco = itemView.findViewById<TextView>(R.id.endereco)
        val complemento = itemView.findViewById<TextView>(R.id.complemento)
        val btnMapa = itemView.findViewById<Button>(R.id.btnMapa)
    }

}
