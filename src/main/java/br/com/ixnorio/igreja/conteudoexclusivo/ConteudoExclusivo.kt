/*
 * Serializable content item whose publication dates decide whether it is available, expired or
 * coming soon, and which label and date text the screen shows. The status property compares those
 * dates with the current time on every read. Both label methods switch on that status. The date
 * text is built from string resources, using date-only strings and Context-formatted hours.
 */
package br.com.ixnorio.igreja.conteudoexclusivo

import android.content.Context
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.getDateWithoutTimeFromDate
import br.com.ixnorio.igreja.utils.getHoraFromDate
import java.io.Serializable
import java.util.Date

data class ConteudoExclusivo(
    val id: Int,
    val titulo: String?,
    val descricao: String?,
    val dataInicioPublicacao: Date?,
    val dataFimPublicacao: Date?,
    val tipoConteudo: TipoConteudo?,
    val plataformaVideo: String?,
    val codigoExterno: String?,
    val codigoHtml: String?,
    val linkExterno: String?,
    val dataLive: Date?,
    val flagLiveChat: Boolean,
    val salaChat: String?,
    val arquivos: List<Arquivos>?
): Serializable {
    /**
     * Date-only text of the start date, or null when there is none; like the other getters it is
     * recomputed on each access.
     */
    val dataInicio: String? get() = dataInicioPublicacao?.let { getDateWithoutTimeFromDate(it) }
    val dataFim: String? get() = dataFimPublicacao?.let { getDateWithoutTimeFromDate(it) }
    private fun getHoraInicio(context: Context): String? = dataInicioPublicacao?.let { getHoraFromDate(it, context) }
    private fun getHoraFim(context: Context): String? = dataFimPublicacao?.let { getHoraFromDate(it, context) }

    /**
     * Expiry is tested first, so a past end date wins over a future start date (start tomorrow,
     * end yesterday gives EXPIRADO). With neither date set the item counts as DISPONIVEL.
     */
    val statusDisponibilidadeConteudo: StatusDisponibilidadeConteudo get() {
        return if (dataFimPublicacao != null && dataFimPublicacao < Date()) {
            StatusDisponibilidadeConteudo.EXPIRADO
        } else if (dataInicioPublicacao != null && dataInicioPublicacao > Date()) {
            StatusDisponibilidadeConteudo.EM_BREVE
        } else {
            StatusDisponibilidadeConteudo.DISPONIVEL
        }
    }
    /**
     * Available content gets an empty label; only the other two states get resource text.
     */
    fun getLabelDataDisponibilidadeConteudo(context: Context): String {
        return when (statusDisponibilidadeConteudo) {
            StatusDisponibilidadeConteudo.DISPONIVEL -> ""
            StatusDisponibilidadeConteudo.EXPIRADO -> context.getString(R.string.text_conteudo_expirado)
            StatusDisponibilidadeConteudo.EM_BREVE -> context.getString(R.string.text_disponivel_em_breve)
        }
    }
    /**
     * Expired content shows no date text; the other states share the same availability text.
     */
    fun getTextDataDisponibilidade(context: Context): String {
        return when (statusDisponibilidadeConteudo) {
            StatusDisponibilidadeConteudo.DISPONIVEL -> getDisponibilidadeText(context)
            StatusDisponibilidadeConteudo.EXPIRADO -> ""
            StatusDisponibilidadeConteudo.EM_BREVE -> getDisponibilidadeText(context)
        }
    }

    /**
     * Needs a start date: a start and an end give the "from–until" format with date and hour for
     * each, a start alone gives the "from" format, and an end date without a start yields an empty
     * string.
     */
    private fun getDisponibilidadeText(context: Context): String {
        return if(dataInicio != null && dataFim != null) {
            context.resources.getString(
                R.string.text_conteudo_disponivel_a_partir_ate,
                dataInicio,
                getHoraInicio(context),
                dataFim,
                getHoraFim(context)
            )
        } else if(dataInicio != null) {
            context.resources.getString(
                R.string.text_conteudo_disponivel_a_partir,
                dataInicio,
                getHoraInicio(context)
            )
        } else {
            ""
        }
    }

    enum class StatusDisponibilidadeConteudo {
        DISPONIVEL, EXPIRADO, EM_BREVE;
    }
}
