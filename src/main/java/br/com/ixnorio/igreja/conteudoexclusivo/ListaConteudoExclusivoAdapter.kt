package br.com.ixnorio.igreja.conteudoexclusivo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R

/**
 * The exclusive content of a ticket with its availability; only available content reacts to a
 * tap.
 */
class ListaConteudoExclusivoAdapter(private val context: Context) :
    RecyclerView.Adapter<ListaConteudoExclusivoAdapter.ConteudoViewHolder>() {

    private val conteudos = mutableListOf<ConteudoExclusivo>()
    /**
     * This is never null; taps do nothing until a listener is set.
     */
    private var onItemClickListener: (ConteudoExclusivo) -> Unit = CliqueSemAcao

    fun setOnItemClickListener(listener: (ConteudoExclusivo) -> Unit) {
        onItemClickListener = listener
    }

    fun atualiza(lista: List<ConteudoExclusivo>) {
        conteudos.clear()
        conteudos.addAll(lista)
        // A new list always rebinds every row.
        notifyDataSetChanged()
    }

    class ConteudoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once, on first use, and may be null, so every bind goes through
         * "?.".
         */
        val nome by lazy(NomeConteudoLookup(itemView))
        val tipo by lazy(TipoConteudoLookup(itemView))
        val imagem by lazy(ImgConteudoLookup(itemView))
        val container by lazy(ContainerTipoConteudoLookup(itemView))
        val data by lazy(DataConteudoLookup(itemView))
        val status by lazy(StatusDisponibilidadeCardLabelLookup(itemView))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConteudoViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_conteudo_exclusivo, parent, false)
        return ConteudoViewHolder(view)
    }

    override fun getItemCount() = conteudos.size

    override fun onBindViewHolder(holder: ConteudoViewHolder, position: Int) {
        val conteudo = conteudos[position]
        val disponivel = conteudo.statusDisponibilidadeConteudo == ConteudoExclusivo.StatusDisponibilidadeConteudo.DISPONIVEL
        holder.nome?.text = conteudo.titulo
        holder.tipo?.text = conteudo.tipoConteudo?.descricao
        holder.imagem?.setImageResource(
            if (conteudo.tipoConteudo?.id == 1 || conteudo.tipoConteudo?.id == 4) R.drawable.ic_conteudo_video
            else R.drawable.ic_conteudo_arquivo
        )
        // Unavailable content is drawn at half opacity.
        holder.container?.alpha = if (disponivel) 1f else 0.5f
        holder.data?.apply {
            text = conteudo.getTextDataDisponibilidade(context)
            // A label with no text hides instead of leaving a blank line.
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        holder.status?.apply {
            text = conteudo.getLabelDataDisponibilidadeConteudo(context)
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        // The listener is reset on every bind; a tap on unavailable content is ignored.
        holder.itemView.setOnClickListener { if (disponivel) onItemClickListener(conteudo) }
    }
}
