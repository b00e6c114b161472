/*
 * Mutable property reference that reads and replaces the activity's eventoBusiness through the
 * property-reference interface, with the activity as its bound receiver.
 */
package br.com.ixnorio.igreja.eventos.eventopagamento

import br.com.ixnorio.igreja.eventos.EventoBusiness
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class CalculaTaxasEventoBusinessRef(activity: EventoPagamentoActivity) :
    MutablePropertyReference0Impl(activity, EventoPagamentoActivity::class.java, "eventoBusiness", "getEventoBusiness()Lbr/com/ixnorio/igreja/eventos/EventoBusiness;", 0) {
    override fun get(): Any? {
        return (this.receiver as EventoPagamentoActivity).eventoBusiness
    }

    /**
     * Any value that is not an EventoBusiness, null included, fails at this cast.
     */
    override fun set(value: Any?) {
        (this.receiver as EventoPagamentoActivity).eventoBusiness = value as EventoBusiness
    }
}
