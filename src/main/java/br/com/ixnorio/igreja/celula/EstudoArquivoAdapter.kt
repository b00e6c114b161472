/*
 * Adapter for a list of study files. Each row inflates item_arquivo_estudo and reports taps
 * through clickListener. The view holder sets no file data on the row.
 */
package br.com.ixnorio.igreja.celula

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.ixnorio.igreja.R

class EstudoArquivoAdapter(
        val context: Context,
        val arquivos: List<ReuniaoCelula.Arquivo>,
        val clickListener: (ReuniaoCelula.Arquivo) -> Unit)
    : RecyclerView.Adapter<EstudoArquivoAdapter.EstudoArquivoViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EstudoArquivoViewHolder {
        return EstudoArquivoViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_arquivo_estudo, parent, false))
    }

    override fun getItemCount(): Int = arquivos.size

    /**
     * Binding only attaches a click listener. When tapped, it passes arquivos at the position this
     * row was bound to.
     */
    override fun onBindViewHolder(holder: EstudoArquivoViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            clickListener(arquivos[position])
        }
    }

    class EstudoArquivoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
