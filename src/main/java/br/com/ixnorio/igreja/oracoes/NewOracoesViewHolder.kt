/*
 * Holders for the prayer list: one fills a title row, the other fills a prayer card with reason,
 * message, author, optional image, the count of people praying and the action buttons. The prayer
 * holder keeps the flags and callbacks passed in by the adapter and reads the current user from
 * Prefs on every bind. The heart image's tag (1 empty, 2 filled) is state shared between bind and
 * the heart's click handler, so a tap on a filled heart sends nothing.
 */
package br.com.ixnorio.igreja.oracoes

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.databinding.ItemOracaoBinding
import br.com.ixnorio.igreja.databinding.TituloOracaoBinding
import br.com.ixnorio.igreja.utils.Prefs

import com.bumptech.glide.Glide

sealed class NewOracoesViewHolder(binding: ViewBinding) :
    RecyclerView.ViewHolder(binding.root) {

    var itemClickListener: ((view: View, item: OracoesItemRecycler, position: Int) -> Unit)? = null

    class TitleViewHolder(
        private val binding: TituloOracaoBinding
    ) : NewOracoesViewHolder(binding) {

        fun bind(titulo: OracoesItemRecycler.Titulo) {
            binding.textTitulo.text = titulo.titulo
        }
    }

    class OracaoViewHolder(
        val binding: ItemOracaoBinding,
        val mostrarOrando: Boolean,
        val context: Context,
        val login: Boolean,
        var clickOpcoes: (oracao: Oracao) -> Unit,
        var clickListenerOrar: (idOracao: Int, orando: Boolean) -> Unit,
        var clickListenerMensagem: (idOracao: Int, nomeOrando: String) -> Unit,
        var clickListener: (id: Int) -> Unit
    ) : NewOracoesViewHolder(binding) {

        @SuppressLint("UseCompatLoadingForDrawables")
        fun bind(oracaoRecycler: OracoesItemRecycler.OracaoRecycler) {

            val oracao = oracaoRecycler.oracao

            binding.motivoOracao.text = oracao.motivo
            binding.oracao.text = oracao.mensagem
            binding.nome.text = oracao.nome

            if (mostrarOrando) {
                // The count comes from totalOrando, not the list size, and is blank when nobody is
                // praying: an empty orando list gives "", while totalOrando 3 gives "3".
                binding.pessoasOrando.text = if (oracao.orando.isEmpty()) "" else oracao.totalOrando.toString()
                // Resetting to the empty heart with tag 1 on each bind keeps a recycled view from
                // showing another prayer's filled heart; the loop further down refills it if the
                // user already prays.
                binding.imagemCurtida.setImageDrawable(context.resources.getDrawable(R.drawable.ic_contribua))
                binding.imagemCurtida.tag = 1
            } else {
                // mostrarOrando is fixed per holder, so views hidden here never need to be shown
                // again by the other branch.
                binding.pessoasOrando.visibility = View.GONE
                binding.imagemCurtida.visibility = View.GONE
                binding.textOrando.visibility = View.GONE
            }

            // An image is shown only for a non-null, non-empty imageName, which Glide loads
            // center-cropped.
            if (!oracao.imageName.isNullOrEmpty() && oracao.imageName!!.isNotEmpty()) {
                binding.imagem.visibility = View.VISIBLE
                Glide.with(context)
                    .load(oracao.imageName).centerCrop().into(binding.imagem)
            } else {
                binding.imagem.visibility = View.GONE
            }

            val user = Prefs.user

            // With login true the buttons and divider are hidden and no heart, options or message
            // handlers are set; only the content click below is wired.
            if (login) {
                binding.layoutBtns.visibility = View.GONE
                binding.divider.visibility = View.GONE
            } else {
                // Stops at the first entry whose idUsuario equals the current user's id and marks
                // the heart as filled.
                for (orando in oracao.orando) {
                    if (orando.idUsuario == user?.id) {
                        binding.imagemCurtida.setImageDrawable(context.resources.getDrawable(R.drawable.ic_coracaopreenchido))
                        binding.imagemCurtida.tag = 2
                        break
                    }
                }
                // Only the prayer's author gets the options button; INVISIBLE keeps its space so
                // the layout doesn't shift, and a null user always lands here.
                if (user != null && user.id == oracao.idUsuario) {
                    binding.btnOpcoes.visibility = View.VISIBLE
                    binding.btnOpcoes.setOnClickListener {
                        clickOpcoes(oracao)
                    }
                } else {
                    binding.btnOpcoes.visibility = View.INVISIBLE
                }
                binding.imagemCurtida.setOnClickListener {
                    // A filled heart (tag 2) was already sent and counted.
                    if (binding.imagemCurtida.tag == 2) return@setOnClickListener
                    // The count is read from the shown text, so the local increment builds on what
                    // the user sees: "" becomes "1", "4" becomes "5".
                    val orando = binding.pessoasOrando.text.toString()
                    // Always reports true; this handler has no path that sends false.
                    clickListenerOrar(oracao.id, true)
                    if (!login) {
                        binding.imagemCurtida.setImageDrawable(context.resources.getDrawable(R.drawable.ic_coracaopreenchido))
                        binding.imagemCurtida.tag = 2
                        binding.pessoasOrando.text = if (orando.isEmpty()) "1" else (orando.toInt() + 1).toString()
                    }
                }
                binding.envieMensagem.setOnClickListener {
                    clickListenerMensagem(oracao.id, oracao.nome)
                }
                binding.layoutBtns.visibility = View.VISIBLE
                binding.divider.visibility = View.VISIBLE
            }
            // Wired in both modes, so tapping the card always reports the prayer id.
            binding.content.setOnClickListener {
                clickListener(oracao.id)
            }
        }
    }
}
