/*
 * Shows the list of louvores from LouvorViewModel and lets the user search, sort, filter by theme
 * and open one in a web view. LiveData from the view model feeds the adapter, the theme list and a
 * loading dialog, while a separate triggers stream toggles the empty-result placeholders. The
 * chosen order and theme filter are held here and sent back with every search or filter request,
 * so the view model always gets both.
 */
package br.com.ixnorio.igreja.louvor

import android.app.AlertDialog
import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.LouvorWebView
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.initDarkToolbar
import kotlinx.android.synthetic.main.activity_louvores.*
import kotlinx.coroutines.flow.collect
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.startActivity

class LouvoresActivity : AppCompatActivity(), LouvorAdapter.LouvorOnClickListener {

    /**
     * Holds the last progress dialog opened by loadingDialogObserver so a later false loading
     * value can dismiss it.
     */
    private var loadingDialog: AlertDialog? = null
    lateinit var adapter: LouvorAdapter

    /**
     * Full set of themes from viewModel.temasList, offered as choices in the filter dialog.
     */
    var listaDeTemas: MutableList<Tema> = mutableListOf()
    /**
     * Themes the user last picked; starts empty and is replaced as a whole on each filter
     * confirmation.
     */
    var filtroTema: MutableList<Tema> = mutableListOf()
    /**
     * Current sort order, sent along with search text and filter requests.
     */
    lateinit var ordem: OrdemEnum

    private val viewModel: LouvorViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_louvores)

        initDarkToolbar(toolbar, intent.getStringExtra("titulo"))

        // Set before any click or search listener can read it, because ordem is lateinit.
        this.ordem = OrdemEnum.CODIGO
        adapter = LouvorAdapter(this, this)
        hinosRecyclerView.layoutManager = LinearLayoutManager(this)
        hinosRecyclerView.setHasFixedSize(true)
        hinosRecyclerView.adapter = adapter
        setViewModelEventsHandler()
        viewModel.louvoresList.observe(this, Observer {
            // The commit callback runs after the diff is applied, so each new result (search, sort
            // or filter) is shown from the top.
            adapter.submitList(it, Runnable { hinosRecyclerView.scrollToPosition(0) })
        })
        viewModel.temasList.observe(this, Observer {
            // Keeps the latest themes for the next time the filter dialog opens.
            listaDeTemas = it as MutableList<Tema>
        })
        viewModel.loading.observe(this, Observer { isLoading -> loadingDialogObserver(isLoading) })

        // Called after the observers are registered, so they receive the first load and its
        // loading state.
        viewModel.getLouvores()
        configuraClicaveis()
    }

    private fun setViewModelEventsHandler() {
        // launchWhenStarted pauses collection while the activity is below STARTED, so placeholder
        // views are only changed while it is visible.
        lifecycleScope.launchWhenStarted {
            viewModel.triggers.collect {
                when (it) {
                    is LouvorViewModel.VerifyLouvorResponse.TemLouvores -> {
                        // All three placeholders are shown or hidden together, based on whether
                        // the result has any louvores.
                        placeholder_busca_vazia.visibility = View.GONE
                        placeholder_busque_outro_termo.visibility = View.GONE
                        placeholder_sem_hino.visibility = View.GONE
                    }
                    is LouvorViewModel.VerifyLouvorResponse.NaoTemLouvores -> {
                        placeholder_busca_vazia.visibility = View.VISIBLE
                        placeholder_busque_outro_termo.visibility = View.VISIBLE
                        placeholder_sem_hino.visibility = View.VISIBLE
                    }
                    is LouvorViewModel.VerifyLouvorResponse.OnErro -> {
                    }
                }
            }
        }
    }

    private fun configuraClicaveis() {
        configuraOrdenar()
        configuraFiltro()
    }

    private fun configuraFiltro() {
        botaoFiltrar.setOnClickListener {

            // Gets both the full theme list and the current selection; the callback replaces the
            // selection and reapplies it with the current order.
            val dialog = FiltrarDialog(this@LouvoresActivity, this.window.decorView as ViewGroup, listaDeTemas, filtroTema)
            dialog.iniciaDialog { temasFiltrados ->
                this.filtroTema = temasFiltrados as MutableList<Tema>
                viewModel.filtro(ordem, filtroTema)
            }
        }
    }

    private fun configuraOrdenar() {
        botaoOrdenar.setOnClickListener {

            // Opens with the current order; the chosen order is stored before sorting, so later
            // searches and filters use it too.
            val dialog = OrdenarDialog(this@LouvoresActivity, this.window.decorView as ViewGroup, ordem)

            dialog.iniciaDialog { ordemDialog ->

                this.ordem = ordemDialog
                // Each OrdemEnum value maps to exactly one view model sort call.
                if (ordem == OrdemEnum.TITULO) {
                    viewModel.ordenaTitulo()
                }
                if (ordem == OrdemEnum.AUTOR) {
                    viewModel.ordenaAutor()
                }
                if (ordem == OrdemEnum.CODIGO) {
                    viewModel.ordenaCodigo()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.options_menu, menu)
        val searchItem = menu.findItem(R.id.search)

        val searchView = searchItem.actionView as SearchView
        // Returning true takes over the close event, so the SearchView's default close handling
        // does not run.
        searchView.setOnCloseListener { true }
        // Looks up the search field and its plate through AppCompat's internal ids to set the hint
        // and a white background.
        val searchEditText = searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
        searchEditText.hint = "Digite o que deseja buscar"
        val searchIcon = searchView.findViewById<View>(androidx.appcompat.R.id.search_plate)
        searchIcon.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white))

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                // Every keystroke runs a new query with the current order; returning false leaves
                // default handling in place.
                viewModel.onQueryTextChanged(ordem, newText)

                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {

                // Returning false lets the SearchView carry out its default submit action.
                return false
            }
        })
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Builds the embed URL from the church code in Prefs.infoIgreja, the louvor id and the app's
     * primary colour, then opens LouvorWebView.
     */
    override fun onItemClick(louvor: Louvor) {
        val throwAway = resources.getString(R.color.colorPrimary)
        // The colour string reads as #AARRGGBB; keep only the RRGGBB part
        val primaryHexColorCode = throwAway.substring(3)

        val url = if ("https://admin.worshipportal-a.example" != "https://admin.worshipportal-b.example")
            "https://${Prefs.infoIgreja?.codigo}.worshipportal-a.example/embed/praise?praiseId=${louvor.id}&embedColor=$primaryHexColorCode"
        else
            "https://${Prefs.infoIgreja?.codigo}.worshipportal-b.example/embed/praise?praiseId=${louvor.id}&embedColor=$primaryHexColorCode"

        // Passes the URL, the screen's own title and the song title as extras.
        this@LouvoresActivity.startActivity<LouvorWebView>(
            "url" to "$url",
            "title" to intent.getStringExtra("titulo"),
            "tituloLouvor" to louvor.titulo
        )
    }

    /**
     * A true value opens a new progress dialog that the user cannot dismiss, and a false value
     * closes the one stored last.
     */
    private fun loadingDialogObserver(loading: Boolean) {
        if (loading) {
            loadingDialog = indeterminateProgressDialog(
                message = R.string.carregamento_louvor,
                init = {
                    setCancelable(false)
                }
            )
        } else {
            loadingDialog?.dismiss()
        }
    }
}
