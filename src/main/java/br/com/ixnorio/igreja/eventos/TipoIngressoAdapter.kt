/*
 * Renders a list of ticket types in a RecyclerView, each row showing price, a fee label, a status
 * tag, an availability note and plus/minus quantity buttons. onBindViewHolder fills a row and
 * calls configuraBotoes to reset and then set the quantity controls and status. The click handlers
 * change quantidadeComprar on the shared TipoIngresso objects in place, refresh that row through
 * atualizaBotoesIntocado, and hand the whole list to the ingressosAtualizados callback. The caller
 * and the adapter therefore share the same mutable ticket objects.
 */
package br.com.ixnorio.igreja.eventos

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.formataDataDisponibilidade
import br.com.ixnorio.igreja.utils.prettyPrice
import org.jetbrains.anko.alert

/**
 * Rows are read from tiposIngressos by position, and the buttons mutate those elements directly.
 * ingressosAtualizados receives that same list after every plus or minus click.
 */
class TipoIngressoAdapter(
    val context: Context,
    val tiposIngressos: List<TipoIngresso>,
    val mostrarTaxa: Boolean,
    val ingressosAtualizados: (list: List<TipoIngresso>) -> Unit) : RecyclerView.Adapter<TipoIngressoAdapter.TipoIngressoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipoIngressoViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_tipo_ingresso, parent, false)
        return TipoIngressoViewHolder(view)
    }

    override fun getItemCount(): Int {
        return tiposIngressos.size
    }

    override fun onBindViewHolder(holder: TipoIngressoViewHolder, position: Int) {
        val ingresso = tiposIngressos[position]
        holder.tipo.text = ingresso.descricao
        // A null valor leaves the price text null here; the free-price check below can still
        // replace it.
        holder.preco.text = ingresso.valor?.let { prettyPrice(it, context) }
        // A null valor counts as 0, so the fee label appears only for a positive price and only
        // when mostrarTaxa is true.
        holder.taxa.visibility = if ((ingresso.valor ?: 0f) > 0 && mostrarTaxa) View.VISIBLE else View.GONE

        configuraBotoes(ingresso, holder)
        // This runs after configuraBotoes, which never touches preco. For example, valor 0f or
        // null swaps the formatted price for the free label.
        if ((ingresso.valor ?: 0f) <= 0f) {
            holder.preco.text = context.getString(R.string.evento_valor_gratis)
        }

        // The overlay covers the row when the ticket is not on sale or its limit is reached. For
        // example, quantidadePodeComprar 2 with quantidadeComprar 2 gives VISIBLE. Only a rebind
        // recomputes it, because the click handlers do not touch layer.
        holder.layer.visibility = if (ingresso.flagVendaDisponivel && ingresso.quantidadeComprar < ingresso.quantidadePodeComprar){
            View.GONE
        } else {
            View.VISIBLE
        }

        // The listeners are reassigned on every bind, so a recycled row's closures point at the
        // current ticket. No bound is checked here; the limits exist only through the isEnabled
        // states set on the buttons.
        holder.btnAdd.setOnClickListener {
            ingresso.quantidadeComprar++
            atualizaBotoesIntocado(ingresso, holder)
            // The callback receives the full list, not only the changed ticket.
            ingressosAtualizados.invoke(tiposIngressos)
        }
        holder.btnRemover.setOnClickListener {
            ingresso.quantidadeComprar--
            atualizaBotoesIntocado(ingresso, holder)
            ingressosAtualizados.invoke(tiposIngressos)
        }
        // A null or empty detalhes hides the info button. Any listener from an earlier bind stays
        // attached but cannot be reached while the button is hidden.
        if (ingresso.detalhes?.isNotEmpty() == true) {
            holder.btnInfo.setOnClickListener { showDialogInfo(ingresso.detalhes) }
            holder.btnInfo.visibility = View.VISIBLE
        } else {
            holder.btnInfo.visibility = View.GONE
        }

        if (ingresso.flagPossuiConteudo) {
            holder.possuiConteudo.visibility = View.VISIBLE
        } else {
            holder.possuiConteudo.visibility = View.GONE
        }
    }

    /**
     * The controls are hidden first, then restored only in the on-sale branch. The branches have a
     * fixed priority: on sale, then sold out, then expired, then upcoming.
     */
    private fun configuraBotoes(ingresso: TipoIngresso, holder: TipoIngressoViewHolder) {
        // Quantity controls show only while on sale; a recycled row hides the last ticket's.
        holder.labelQuantidade.visibility = View.GONE
        holder.quantidade.visibility = View.GONE
        holder.btnRemover.visibility = View.GONE
        holder.btnAdd.visibility = View.GONE
        if (ingresso.flagVendaDisponivel) {
            if (ingresso.quantidadeComprar == 0) {
                holder.btnRemover.isEnabled = false
                // An alpha of 102 out of 255 is about 40% opacity, which dims the disabled button.
                holder.btnRemover.imageAlpha = 102
            } else {
                holder.btnRemover.isEnabled = true
                holder.btnRemover.imageAlpha = 255
            }
            
            // For example, with quantidadePodeComprar 3 and quantidadeComprar 3, the add button is
            // disabled and the sold-out tag appears. The obs hidden here is shown again below when
            // dataFimPublicacao is non-empty.
            if (ingresso.quantidadeComprar >= ingresso.quantidadePodeComprar) {
                holder.btnAdd.isEnabled = false
                holder.btnAdd.imageAlpha = 102
                holder.tag.visibility = View.VISIBLE
                holder.tag.apply {
                    visibility = View.VISIBLE
                    text = context.getString(R.string.evento_ingressos_esgotado)
                }
                holder.obs.visibility = View.GONE
            } else {
                holder.btnAdd.isEnabled = true
                holder.btnAdd.imageAlpha = 255
                holder.tag.visibility = View.GONE
            }
            
            holder.labelQuantidade.visibility = View.VISIBLE
            holder.quantidade.visibility = View.VISIBLE
            holder.btnRemover.visibility = View.VISIBLE
            holder.btnAdd.visibility = View.VISIBLE
            holder.quantidade.text = ingresso.quantidadeComprar.toString()

            val dataFimPublicacao = ingresso.dataFimPublicacao
            // A non-null, non-empty end date shows an "available until" note, formatted by
            // dataFimPublicacaoString.
            if (dataFimPublicacao != null && dataFimPublicacao.isNotEmpty()) {
                holder.obs.apply {
                    visibility = View.VISIBLE
                    text = context.getString(R.string.evento_ingressos_disponivel_ate,ingresso.dataFimPublicacaoString(context))
                }
            } else {
                holder.obs.visibility = View.GONE
            }

        } else if (ingresso.flagEsgotado) {
            holder.tag.apply {
                visibility = View.VISIBLE
                text = context.getString(R.string.evento_ingressos_esgotado)
            }
            holder.obs.visibility  = View.GONE
        } else if (ingresso.expirado()) {
            holder.tag.apply {
                visibility = View.VISIBLE
                text = context.getString(R.string.evento_ingressos_expirado)
            }
            holder.obs.visibility  = View.GONE
        } else {
            holder.tag.visibility = View.GONE
            // An upcoming ticket shows its start date only when dataInicioPublicacao is non-null
            // and non-empty; otherwise the note is hidden.
            if (ingresso.dataInicioPublicacao != null && ingresso.dataInicioPublicacao != "") {
                holder.obs.apply {
                    visibility = View.VISIBLE
                    text =  context.getString(R.string.evento_ingressos_disponivel_em,
                        holder.obs.context.getString(R.string.disponivel_a_partir_de),
                        formataDataDisponibilidade(ingresso.dataInicioPublicacao, context))
                }
            } else {
                holder.obs.visibility = View.GONE
            }
        }
    }
    
    /**
     * Repeats the state logic of configuraBotoes for the click handlers, but without the initial
     * hiding step. In the on-sale branch it always hides the tag, so reaching the limit by
     * clicking does not show the sold-out tag until the row is bound again.
     */
    private fun atualizaBotoesIntocado(ingresso: TipoIngresso, holder: TipoIngressoViewHolder) {
        if (ingresso.flagVendaDisponivel) {
            if (ingresso.quantidadeComprar == 0) {
                holder.btnRemover.isEnabled = false
                holder.btnRemover.imageAlpha = 102
            } else {
                holder.btnRemover.isEnabled = true
                holder.btnRemover.imageAlpha = 255
            }

            if (ingresso.quantidadeComprar >= ingresso.quantidadePodeComprar) {
                holder.btnAdd.isEnabled = false
                holder.btnAdd.imageAlpha = 102
            } else {
                holder.btnAdd.isEnabled = true
                holder.btnAdd.imageAlpha = 255
            }

            holder.labelQuantidade.visibility = View.VISIBLE
            holder.quantidade.visibility = View.VISIBLE
            holder.btnRemover.visibility = View.VISIBLE
            holder.btnAdd.visibility = View.VISIBLE
            holder.quantidade.text = ingresso.quantidadeComprar.toString()
            holder.tag.visibility = View.GONE

            val dataFimPublicacao = ingresso.dataFimPublicacao
            if (dataFimPublicacao != null && dataFimPublicacao.isNotEmpty()) {
                holder.obs.apply {
                    visibility = View.VISIBLE
                    text = context.getString(R.string.evento_ingressos_disponivel_ate,ingresso.dataFimPublicacaoString(context))
                }
            } else {
                holder.obs.visibility = View.GONE
            }
        } else if (ingresso.flagEsgotado) {
            holder.tag.apply {
                visibility = View.VISIBLE
                text = context.getString(R.string.evento_ingressos_esgotado)
            }
            holder.obs.visibility  = View.GONE
        } else if (ingresso.expirado()) {
            holder.tag.apply {
                visibility = View.VISIBLE
                text = context.getString(R.string.evento_ingressos_expirado)
            }
            holder.obs.visibility  = View.GONE
        } else {
            holder.tag.visibility = View.GONE
            if (ingresso.dataInicioPublicacao != null && ingresso.dataInicioPublicacao != "") {
                holder.obs.apply {
                    visibility = View.VISIBLE
                    text =  context.getString(R.string.evento_ingressos_disponivel_em,
                        holder.obs.context.getString(R.string.disponivel_a_partir_de),
                        formataDataDisponibilidade(ingresso.dataInicioPublicacao, context))
                }
            } else {
                holder.obs.visibility = View.GONE
            }
        }
    }

    /**
     * Each view is looked up once when the row is inflated, and the reference is reused on every
     * rebind.
     */
    class TipoIngressoViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val tipo: TextView = itemView.findViewById(R.id.titulo)
        val preco: TextView = itemView.findViewById(R.id.preco)
        val labelQuantidade: TextView = itemView.findViewById(R.id.labelQuantidade)
        val quantidade: TextView = itemView.findViewById(R.id.quantidade)
        val btnAdd: ImageView = itemView.findViewById(R.id.btnAdd)
        val btnRemover: ImageView = itemView.findViewById(R.id.btnRemove)
        val obs: TextView = itemView.findViewById(R.id.obs)
        val layer: View = itemView.findViewById(R.id.layer)
        val taxa: TextView = itemView.findViewById(R.id.taxa)
        val btnInfo: ImageView = itemView.findViewById(R.id.btnInfo)
        val tag: TextView = itemView.findViewById(R.id.tagStatus)
        val possuiConteudo: TextView = itemView.findViewById(R.id.labelConteudoExclusivo)
    }

    /**
     * The view is inflated with no parent because the dialog hosts it. The text is set after
     * show() on the same view object, and btnFinalizar dismisses the dialog that show() returned.
     */
    private fun showDialogInfo(info: String?) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_informacoes_ingresso, null)
        val di = context.alert {
            customView = view
        }.show()
        view.findViewById<TextView>(R.id.informacoes).text = info
        view.findViewById<Button>(R.id.btnFinalizar).setOnClickListener {
            di.dismiss()
        }
    }
}
