/*
 * Shows EDBArquivo entries in a RecyclerView, with each row inflated from a layout and labelled
 * with its originalName. List updates are diffed through DiffCallback. A tap on a row looks up
 * that row's current item and passes it to the listener given at construction.
 */
package br.com.ixnorio.igreja.ebd

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import br.com.ixnorio.igreja.R

class ArquivoEDBListaAdapter(val edbOnClickListener: ArquivoEDBOnClickListener):
    ListAdapter<EDBArquivo, ArquivoEDBListaAdapter.ArquivoEDBViewHolder>(DiffCallback()) {

    interface ArquivoEDBOnClickListener {
        fun onItemClick(arquivo: EDBArquivo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArquivoEDBViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_arquivo_devocional, parent, false)
        return ArquivoEDBViewHolder(view)
    }

    override fun onBindViewHolder(holder: ArquivoEDBViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    inner class ArquivoEDBViewHolder(view: View): RecyclerView.ViewHolder(view) {
        fun bind(arquivo: EDBArquivo) = with(itemView) {
            this.findViewById<TextView>(R.id.arquivo)
                .apply {
                    text = arquivo.originalName
                }

            this.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The position is read when the tap happens, not at bind time, so a row that
                    // moved since binding still reports its current item; NO_POSITION taps are
                    // ignored.
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        edbOnClickListener.onItemClick(getItem(position))
                    }
                }
            })
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<EDBArquivo>() {
        /**
         * Rows with the same id count as the same row, so DiffUtil can treat a change or move as
         * one update instead of a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItem: EDBArquivo, newItem: EDBArquivo) =
            oldItem.id == newItem.id

        /**
         * Data-class equality compares all four fields, so any field change rebinds the row.
         */
        override fun areContentsTheSame(oldItem: EDBArquivo, newItem: EDBArquivo) =
            oldItem == newItem
    }
}
