/*
 * Shows upcoming events in a ViewPager holding one fragment and loads further pages as the user
 * scrolls. initEventos fetches the first page through eventoViewModel, then setupViewPager builds
 * the fragment from that list, shows the empty message if needed and attaches a scroll listener to
 * the fragment's RecyclerView. The first load and the scroll listener share page, isLastPage and
 * the progress dialog: page names the next page to ask for, isLastPage stops requests once a short
 * page arrives, and a showing dialog marks a request in flight.
 */
package br.com.ixnorio.igreja.eventos

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.initDarkToolbar
import kotlinx.android.synthetic.main.activity_eventos.*
import org.jetbrains.anko.indeterminateProgressDialog

class EventosActivity : BaseActivity() {

    lateinit var proximosEventos: EventoFragment
    private val adapterFragment: FragmentAdapter by lazy { FragmentAdapter(supportFragmentManager) }
    /**
     * Lazy, so the same dialog is reused for every load; its isShowing state doubles as the
     * in-flight flag checked by the scroll listener.
     */
    val dialog: ProgressDialog by lazy { indeterminateProgressDialog(getString(R.string.eventos_buscando)) }
    lateinit var eventos: MutableList<Evento>
    var isLastPage = false
    var eventosVazios = false
    /**
     * Next page to request; starts at 1 and rises by one after every non-null reply, so after the
     * first page it is 2.
     */
    var page = 1
    /**
     * Page size, and also the threshold: a reply with fewer than 10 events marks the last page.
     */
    val limit = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eventos)
        initDarkToolbar(toolbar, intent.getStringExtra("titulo"))
        proximosEventosTab.setOnClickListener {
            proximosEventosTab.background = getDrawable(R.drawable.bg_tab_layout_white)
            proximosEventosTab.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
            proximosCursosTab.background = null
            proximosCursosTab.setTextColor(ContextCompat.getColor(this, R.color.white))
            viewPager.currentItem = 0
        }
        initEventos()
    }

    private fun adicionaScrollListener(recycler: RecyclerView?, eventosAdapter: EventosAdapter?) {

        recycler?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Loading fires when the last item is fully visible, e.g. position 9 of 10 items,
                // or when the adapter holds nothing at all.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if ((layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == recycler.adapter!!.itemCount - 1) || eventosAdapter?.itemCount == 0) {
                    //bottom of list!
                    // The open dialog marks a request still pending, so a page is requested once.
                    if (!isLastPage && !dialog.isShowing) {
                        dialog.show()
                        // Requests the current page; page is advanced only after the reply.
                        eventoViewModel.getEventos(page, limit) {
                            dialog.dismiss()
                            // Only the activity's own list is reset; the new events are appended
                            // to the adapter, not to eventos.
                            eventos = mutableListOf()
                            if (it != null) {
                                eventosAdapter?.addAllEvents(it)
                                if (it.size < limit) {
                                    isLastPage = true
                                    // The empty message appears only when the adapter is still
                                    // empty after appending, that is, a short reply arrived and no
                                    // event was ever loaded.
                                    if (eventosAdapter?.itemCount == 0) {
                                        eventosVazios = true
                                        if (eventosVazios) {
                                            msgFail.text = getString(R.string.eventos_empty)
                                            msgFail.visibility = View.VISIBLE
                                        }
                                    }
                                }
                                // Advanced only with a reply, so a failed page is retried.
                                page++
                            }
                        }
                    }
                }
            }
        })
    }

    private fun initEventos() {
        dialog.show()
        eventoViewModel.getEventos(page, limit){
            dialog.dismiss()
            eventos = mutableListOf()
            if (it != null) {
                eventos.addAll(it)
                if (it.size < limit) {
                    isLastPage = true
                    if (eventos.isEmpty()) {
                        eventosVazios = true
                    }
                }
                page++
            }
            // Runs whether or not the reply was null, so the pager is still built after a failed
            // first load, with an empty list.
            setupViewPager(viewPager)
        }
    }

    private fun setupViewPager(viewPager: ViewPager?) {
        // The fragment is built from the first page only; later pages reach its adapter through
        // the scroll listener.
        proximosEventos = EventoFragment.newInstanceEventos(eventos)
        adapterFragment.addFragment(proximosEventos)

        if (eventosVazios) {
            msgFail.text = getString(R.string.eventos_empty)
            msgFail.visibility = View.VISIBLE
        }

        viewPager?.adapter = adapterFragment
        // The first fragment's view must already exist here; its RecyclerView, and that recycler's
        // adapter cast to EventosAdapter, are what pagination is attached to.
        val eventosRecycler: RecyclerView = adapterFragment.getItem(0).view!!.findViewById(R.id.recyclerEventos)
        adicionaScrollListener(eventosRecycler, eventosRecycler.adapter as EventosAdapter?)

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Only position 0 restyles the tabs, matching the click handler set in onCreate.
                if (position == 0) {
                    proximosEventosTab.background = getDrawable(R.drawable.bg_tab_layout_white)
                    proximosEventosTab.setTextColor(ContextCompat.getColor(this@EventosActivity, R.color.colorPrimaryDark))
                    proximosCursosTab.background = null
                    proximosCursosTab.setTextColor(ContextCompat.getColor(this@EventosActivity, R.color.white))
                }
            }
        })
    }

    /**
     * Pages are held in insertion order; setupViewPager adds its fragment before assigning the
     * adapter to the pager.
     */
    class FragmentAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        val fragments: MutableList<Fragment> = mutableListOf()

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        fun addFragment(fragment: Fragment) {
            fragments.add(fragment)
        }
    }
}
