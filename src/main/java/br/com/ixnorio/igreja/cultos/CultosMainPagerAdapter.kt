package br.com.ixnorio.igreja.cultos

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.viewpager.widget.PagerAdapter
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.mapIntToDia
import kotlinx.android.synthetic.main.item_culto_main.view.*
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * One page per service on the main screen. itemLayout is item_culto_main or
 * item_culto_main_light; both have tituloCulto and dataHoraCulto.
 */
class CultosMainPagerAdapter(val context: Context, @LayoutRes val itemLayout: Int, val cultos: List<Culto>) : PagerAdapter() {

    override fun getCount(): Int {
        return cultos.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the page view itself as its key.
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = LayoutInflater.from(context).inflate(itemLayout, container, false)
        val culto = cultos[position]

        itemView.tituloCulto.text = culto.titulo

        val dataHora = dataHora(culto)
        itemView.dataHoraCulto.visibility = if (dataHora == null) View.GONE else View.VISIBLE
        // When hidden, the text is null anyway.
        itemView.dataHoraCulto.text = dataHora

        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * The same text as the list of upcoming services (ProximosAoVivoAdapter): the recurrence's day
     * and time when it has a time, else the one-off date, else null.
     */
    private fun dataHora(culto: Culto): String? {
        val recorrencia = culto.recorrenciaShow
        // A recurrence without a time falls through to the one-off date.
        if (recorrencia != null && !recorrencia.horaString(context).isNullOrEmpty())
            return "${recorrencia.diaSemana.mapIntToDia(context)} ${context.getString(R.string.evento_sep_time)} ${recorrencia.horaString(context)}"

        val data = culto.data ?: return null
        val formatoDia = SimpleDateFormat(context.getString(R.string.data_format_dia_mes_ano), Locale.getDefault())
        val formatoHora = SimpleDateFormat(context.getString(R.string.hora_format), Locale.getDefault())
        // Both formats use UTC, so the day and time shown do not shift with the device's zone.
        formatoDia.timeZone = TimeZone.getTimeZone("UTC")
        formatoHora.timeZone = TimeZone.getTimeZone("UTC")
        return "${formatoDia.format(data)} ${context.getString(R.string.evento_sep_time)} ${formatoHora.format(data)}"
    }
}
