/*
 * Binds each ministry to an inflated item_ministerios row: the name, optional contact fields and a
 * rounded image loaded with Glide. onCreateViewHolder builds the row, and MinisteriosViewHolder
 * looks up its views once. onBindViewHolder fills them for the current position. A tap on a row
 * passes that ministry's id to the click lambda supplied by the activity.
 */
package br.com.ixnorio.igreja.ministerios

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class MinisteriosAdapter (val context: Context, val ministerios: List<Ministerio>, private val clickListener: (id: Int) -> Unit) : RecyclerView.Adapter<MinisteriosAdapter.MinisteriosViewHolder>() {

    override fun onBindViewHolder(holder: MinisteriosViewHolder, position: Int) {
        val ministerio = ministerios[position]
        Log.d("ministerio", ministerio.nome)
        // The listener is reset on each bind, so a recycled row reports the id of the item it
        // shows now.
        holder.itemView.setOnClickListener {
            clickListener(ministerio.id)
        }
        holder.nome?.text = ministerio.nome

        val responsavel = ministerio.responsavel
        val email = ministerio.email
        val telefone = ministerio.telefone

        // Blank or placeholder values ("", " ", "-") hide the field
        if (responsavel != null && responsavel.isNotEmpty() && responsavel != " " && responsavel != "-"){
            // Visibility is set in both branches because a recycled holder keeps whatever the
            // previous item left. For example, responsavel "-" gives GONE, while a real name gives
            // VISIBLE with text formatted through ministerio_responsavel_label.
            holder.responsavel?.visibility = View.VISIBLE
            holder.responsavel?.text = context.getString(R.string.ministerio_responsavel_label, responsavel)
        } else
            holder.responsavel?.visibility = View.GONE

        if (email != null && email.isNotEmpty() && email != " " && email != "-"){
            holder.email?.visibility = View.VISIBLE
            holder.email?.text = email
        } else
            holder.email?.visibility = View.GONE

        if (telefone != null && telefone.isNotEmpty() && telefone != " " && telefone != "-"){
            holder.telefone?.visibility = View.VISIBLE
            holder.telefone?.text = telefone
        } else
            holder.telefone?.visibility = View.GONE

        // imagem is nullable and every view is reached with ?., so a row layout without one of
        // these ids just skips that field. The image is centre-cropped, then rounded with a 15 px
        // corner radius, and placeholder_ministerios shows until loading finishes.
        if (holder.imagem != null){
            Glide.with(context).load(ministerio.imageName)
                .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(15)).placeholder(R.drawable.placeholder_ministerios)).into(holder.imagem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MinisteriosViewHolder {
        return MinisteriosViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ministerios, parent, false))
    }

    override fun getItemCount(): Int {
        return ministerios.size
    }

    class MinisteriosViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val nome = itemView.findViewById<TextView>(R.id.nome)
        val responsavel = itemView.findViewById<TextView>(R.id.responsavel)
        val email = itemView.findViewById<TextView>(R.id.email)
        val telefone = itemView.findViewById<TextView>(R.id.telefone)
        val imagem = itemView.findViewById<ImageView?>(R.id.imagem)
    }
}
