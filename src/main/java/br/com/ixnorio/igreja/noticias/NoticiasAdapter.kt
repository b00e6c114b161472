package br.com.ixnorio.igreja.noticias

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import com.bumptech.glide.Glide

/**
 * The news list: title, date, summary and main picture; a tap hands the news to clickListener.
 */
class NoticiasAdapter(val context: Context, val noticias: List<Noticia>, private val clickListener: (Noticia) -> Unit) :
    RecyclerView.Adapter<NoticiasAdapter.NoticiaViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoticiaViewHolder =
        NoticiaViewHolder(LayoutInflater.from(context).inflate(R.layout.item_noticia, parent, false))

    override fun getItemCount(): Int = noticias.size

    override fun onBindViewHolder(holder: NoticiaViewHolder, position: Int) {
        val noticia = noticias[position]
        holder.titulo.text = noticia.descricao
        holder.data.text = noticia.dataCadastro
        holder.resumo.text = noticia.resumo
        // Visibility is set both ways because holders are reused; a GONE from an earlier item
        // would otherwise stay.
        holder.resumo.visibility = if (noticia.resumo.isNullOrBlank()) View.GONE else View.VISIBLE

        if (noticia.imagemPrincipal.isNullOrEmpty()) {
            holder.imagem.visibility = View.GONE
        } else {
            // Set back to VISIBLE for a reused holder whose previous item had no picture.
            holder.imagem.visibility = View.VISIBLE
            Glide.with(context).load(noticia.imagemPrincipal).into(holder.imagem)
        }

        holder.itemView.setOnClickListener { clickListener(noticia) }
    }

    class NoticiaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imagem: ImageView = itemView.findViewById(R.id.imagem)
        val titulo: TextView = itemView.findViewById(R.id.titulo)
        val data: TextView = itemView.findViewById(R.id.data)
        val resumo: TextView = itemView.findViewById(R.id.resumo)
    }
}
