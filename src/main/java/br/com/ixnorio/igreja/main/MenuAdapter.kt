package br.com.ixnorio.igreja.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.servidor
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_menu.view.*

/**
 * The main menu grid: one cell per item with its image and its name in the device language
 * (BaseActivity.localeTitle). A tap hands the item to onClick.
 */
class MenuAdapter(val context: BaseActivity, val itens: List<ItemMenu>, val onClick: (ItemMenu) -> Unit) :
    RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    // Inflated against the parent for its layout params, but not attached, since RecyclerView
    // attaches it.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false)
        return MenuViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return itens.size
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val item = itens[position]

        // The name shown depends on the device language.
        holder.nome.text = context.localeTitle(item)
        // An item without image leaves the icon empty (Glide clears it for a null url).
        Glide.with(context)
            .load(item.image?.url?.let { servidor(it) })
            .into(holder.icone)

        // Set again on every bind, because a reused holder would otherwise open the item it showed
        // before.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views are looked up once per holder, not on each bind.
         */
        val icone: ImageView = itemView.iconeMenu
        val nome: TextView = itemView.nomeMenu
    }
}
