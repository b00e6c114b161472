/*
 * Shows a list of FilhoUsuario in a RecyclerView, one row per child, inflating item_cadastro for
 * each holder and sending taps to clickListener.
 */
package br.com.ixnorio.igreja.conta

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R

class RecyclerAdapter(
    val context: Context,
    val criancas: List<FilhoUsuario>,
    private val clickListener: (FilhoUsuario) -> Unit
): RecyclerView.Adapter<RecyclerAdapter.RecyclerViewHolder>() {

    class RecyclerViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * The lookup is nullable, so a layout without nomeFilho leaves nome null and binding skips
         * the text.
         */
        val nome = itemView.findViewById<TextView?>(R.id.nomeFilho)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_cadastro, parent, false)
        return  RecyclerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        val filho = criancas[position]
        // The listener is set again on every bind, so a recycled row reports the child it now
        // shows.
        holder.itemView.setOnClickListener {
            clickListener(filho)
        }

        holder.nome?.text = filho.nome

    }

    override fun getItemCount(): Int {
        return criancas.size
    }
}
