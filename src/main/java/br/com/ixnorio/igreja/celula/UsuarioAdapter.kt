package br.com.ixnorio.igreja.celula

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.conta.Usuario

/**
 * Lists users for the meeting's visitors. With adicionados true the rows are the picked visitors
 * and a tap removes one (click(false, usuario)); otherwise they are search results, a tap adds one
 * (click(true, usuario)) and those whose id is already in ids show as added and ignore taps.
 */
class UsuarioAdapter(
    private val context: Context,
    private val usuarios: MutableList<Usuario>,
    private val adicionados: Boolean,
    private val ids: MutableList<Int>,
    private val click: (adicionar: Boolean, usuario: Usuario) -> Unit
) : RecyclerView.Adapter<UsuarioAdapter.UsuarioViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UsuarioViewHolder =
        UsuarioViewHolder(LayoutInflater.from(context).inflate(R.layout.item_usuario_visitante, parent, false))

    override fun getItemCount(): Int = usuarios.size

    override fun onBindViewHolder(holder: UsuarioViewHolder, position: Int) {
        val usuario = usuarios[position]
        holder.nome.text = "${usuario.nome} ${usuario.sobrenome ?: ""}"
        holder.email.text = usuario.email
        // Only search rows can be already added; picked visitors always stay removable.
        val jaAdicionado = !adicionados && usuario.id in ids
        holder.acao.setText(
            when {
                adicionados -> R.string.reportar_reuniao_visitante_remover
                jaAdicionado -> R.string.reportar_reuniao_visitante_ja_adicionado
                else -> R.string.reportar_reuniao_visitante_adicionar
            }
        )
        holder.itemView.setOnClickListener {
            // A search row asks to add (true), a picked row asks to remove (false). Already added
            // rows do nothing.
            if (!jaAdicionado) click(!adicionados, usuario)
        }
    }

    /**
     * The list may be the caller's own list, already without the user, so the whole list is
     * redrawn either way.
     */
    fun remove(usuario: Usuario) {
        usuarios.remove(usuario)
        notifyDataSetChanged()
    }

    class UsuarioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nome: TextView = itemView.findViewById(R.id.nome)
        val email: TextView = itemView.findViewById(R.id.email)
        val acao: TextView = itemView.findViewById(R.id.acao)
    }
}
