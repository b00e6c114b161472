package br.com.ixnorio.igreja.podcast

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R

/**
 * One row per episode with play/pause, share and the episode's progress bar. The episode that is
 * playing keeps its position in ultimaPosicao when another one starts.
 */
class PodcastAdapter(
    val context: Context,
    val podcasts: List<Podcast>,
    val share: (Podcast) -> Unit,
    val play: (Podcast, ProgressBar) -> Unit,
    val pause: (Podcast) -> Unit
) : RecyclerView.Adapter<PodcastAdapter.PodcastViewHolder>() {

    /**
     * Starts as the full list. filtrar replaces it, and podcasts itself is never changed.
     */
    private var filtrados: List<Podcast> = podcasts
    /**
     * Only the episode in tocando with pausado false shows pause. A paused episode stays in
     * tocando, so its row keeps that state when rebound.
     */
    private var tocando: Podcast? = null
    private var pausado = false

    class PodcastViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titulo: TextView = itemView.findViewById(R.id.titulo)
        val data: TextView = itemView.findViewById(R.id.data)
        val btnPlay: Button = itemView.findViewById(R.id.btnPlay)
        val btnPause: Button = itemView.findViewById(R.id.btnPause)
        val btnCompartilhar: Button = itemView.findViewById(R.id.btnCompartilhar)
        val progress: ProgressBar = itemView.findViewById(R.id.progress)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PodcastViewHolder =
        PodcastViewHolder(LayoutInflater.from(context).inflate(R.layout.item_podcast, parent, false))

    override fun getItemCount(): Int = filtrados.size

    override fun onBindViewHolder(holder: PodcastViewHolder, position: Int) {
        val podcast = filtrados[position]

        holder.titulo.text = podcast.title
        holder.data.text = podcast.date ?: ""
        holder.progress.max = podcast.duracaoTotal
        holder.progress.progress = podcast.ultimaPosicao

        val tocandoEste = tocando?.id == podcast.id && !pausado
        holder.btnPlay.visibility = if (tocandoEste) View.GONE else View.VISIBLE
        holder.btnPause.visibility = if (tocandoEste) View.VISIBLE else View.GONE

        // Updates only this row. A previously playing row keeps its pause button until
        // limparUltimoTocando redraws every row.
        holder.btnPlay.setOnClickListener {
            play(podcast, holder.progress)
            tocando = podcast
            pausado = false
            holder.btnPlay.visibility = View.GONE
            holder.btnPause.visibility = View.VISIBLE
        }
        holder.btnPause.setOnClickListener {
            pause(podcast)
            pausado = true
            // Saves the bar's position, so a rebind of this row shows where it stopped.
            podcast.ultimaPosicao = holder.progress.progress
            holder.btnPlay.visibility = View.VISIBLE
            holder.btnPause.visibility = View.GONE
        }
        holder.btnCompartilhar.setOnClickListener { share(podcast) }
    }

    /**
     * Keeps the episodes whose title contains the text, ignoring case; empty text shows them all.
     */
    fun filtrar(query: String) {
        // Keeps the original order of podcasts.
        filtrados = if (query.isEmpty()) podcasts
        else podcasts.filter { it.title.contains(query, true) }
        notifyDataSetChanged()
    }

    /**
     * The player's duration (ms) of the episode being played.
     */
    fun atualizaDuracaoTotalAtual(duracao: Int) {
        // With no episode playing, the duration is dropped.
        tocando?.duracaoTotal = duracao
    }

    /**
     * Stores where the previous episode stopped and shows its play button again.
     */
    fun limparUltimoTocando(posicao: Int) {
        // Does nothing when no episode was playing; posicao is then ignored.
        tocando?.let {
            it.ultimaPosicao = posicao
            tocando = null
            pausado = false
            notifyDataSetChanged()
        }
    }
}
