package br.com.ixnorio.igreja.eventos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.Prefs
import org.jetbrains.anko.startActivity

/**
 * One page of the events pager: the list in recyclerEventos, whose EventosAdapter the activity
 * feeds with the next pages. The list lives in a plain field, as handed to newInstanceEventos.
 */
class EventoFragment : Fragment() {

    /**
     * The same list instance is shared with the adapter, so pages appended through addAllEvents
     * land here too.
     */
    private var eventos: MutableList<Evento> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_evento, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycler = view.findViewById<RecyclerView>(R.id.recyclerEventos)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        // The event screen reads its id from Prefs, like every other way into it.
        recycler.adapter = EventosAdapter(requireContext(), eventos) {
            // Set before the screen starts, so it loads this event rather than the last one
            // clicked.
            Prefs.onCLickID = it.id
            requireContext().startActivity<EventoActivity>()
        }
    }

    companion object {
        fun newInstanceEventos(eventos: MutableList<Evento>): EventoFragment {
            // Passes the caller's list itself, not a copy.
            return EventoFragment().apply { this.eventos = eventos }
        }
    }
}
