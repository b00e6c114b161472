package br.com.ixnorio.igreja.eventos

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import br.com.ixnorio.igreja.R
import kotlinx.android.synthetic.main.item_culto_main.view.*

/**
 * One page per event on the main screen, in the same card as the services (item_culto_main):
 * name and period; a tap hands the event to onClick.
 */
class EventosMainPagerAdapter(val context: Context, val eventos: List<Evento>, val onClick: (Evento) -> Unit) : PagerAdapter() {

    override fun getCount(): Int {
        return eventos.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the page view itself, so identity is the match.
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_culto_main, container, false)
        val evento = eventos[position]

        itemView.tituloCulto.text = evento.nome
        itemView.dataHoraCulto.text = evento.periodoFormatado()
        itemView.setOnClickListener { onClick(evento) }

        // The pager expects instantiateItem to add the view to the container itself.
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Undoes the addView done in instantiateItem.
        container.removeView(`object` as View)
    }
}
