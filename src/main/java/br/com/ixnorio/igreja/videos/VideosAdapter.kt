package br.com.ixnorio.igreja.videos

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import com.bumptech.glide.Glide
import java.text.DateFormat

/**
 * A tap on a row opens the video; the share button shows only when onShare is given.
 */
class VideosAdapter(
    val context: Context,
    val videos: List<Video>,
    val onClick: (Video) -> Unit,
    val onShare: ((Video) -> Unit)?
) : RecyclerView.Adapter<VideosAdapter.VideoViewHolder>() {

    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imagem: ImageView = itemView.findViewById(R.id.imagem)
        val titulo: TextView = itemView.findViewById(R.id.titulo)
        val data: TextView = itemView.findViewById(R.id.data)
        val btnCompartilhar: Button = itemView.findViewById(R.id.btnCompartilhar)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder =
        VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false))

    override fun getItemCount(): Int = videos.size

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val video = videos[position]

        holder.titulo.text = video.title ?: ""
        // Medium date style in the device's locale; a missing date gives empty text.
        holder.data.text = video.getDate()?.let { DateFormat.getDateInstance(DateFormat.MEDIUM).format(it) } ?: ""
        Glide.with(context).load(video.getCoverLink()).into(holder.imagem)

        // Set on every bind so a reused row opens its current video.
        holder.itemView.setOnClickListener { onClick(video) }

        // Both branches set visibility because rows are reused; a recycled row would otherwise
        // keep the previous row's button state.
        if (onShare != null) {
            holder.btnCompartilhar.visibility = View.VISIBLE
            holder.btnCompartilhar.setOnClickListener { onShare.invoke(video) }
        } else {
            holder.btnCompartilhar.visibility = View.GONE
        }
    }
}
