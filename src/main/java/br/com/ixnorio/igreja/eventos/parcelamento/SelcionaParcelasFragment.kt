/*
 * Shows the installment options handed to newInstance, lets the user pick one and passes that pick
 * to the SelecionaParcelasFragmentInterface given there. onViewCreated binds the view, closes the
 * fragment when no list was set, and then sets up the toolbar and the list. onParcelaClick clears
 * the checked options, marks the tapped one and notifies the caller. Selection lives in the
 * isChecked flags of the shared Parcela objects, so the caller's own list sees the change.
 */
package br.com.ixnorio.igreja.eventos.parcelamento

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.databinding.FragmentSelcionaParcelasBinding
import java.util.Locale

class SelcionaParcelasFragment : Fragment(R.layout.fragment_selciona_parcelas),
    ParcelasAdapter.ListaParcelasListener {

    interface SelecionaParcelasFragmentInterface {
        fun onParcelaEscolhida(parcela: Parcela)
    }

    private lateinit var binding: FragmentSelcionaParcelasBinding
    private lateinit var selecionaParcelasFragmentInterface: SelecionaParcelasFragmentInterface
    /**
     * Set only through newInstance; a fragment the system recreates has none and closes.
     */
    private lateinit var parcelas: List<Parcela>
    private lateinit var adapter: ParcelasAdapter
    private var parcelaSelecionada: Parcela? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentSelcionaParcelasBinding.bind(view)
        // This runs before the rest of the setup because initRecyclerView reads parcelas, which
        // would throw if it had never been set.
        if (!::parcelas.isInitialized) { parentFragmentManager.popBackStack(); return }

        initToolbar()
        initRecyclerView()
    }

    @Suppress("DEPRECATION")
    private fun initToolbar() {
        binding.toolbar.apply {
            // Locale.ROOT keeps the uppercasing independent of the device language.
            title = getString(R.string.text_parcelamento).uppercase(Locale.ROOT)
            setNavigationOnClickListener {
                // Toolbar back pops the activity's fragment back stack.
                activity?.supportFragmentManager?.popBackStack()
            }
        }
    }

    private fun initRecyclerView() {
        adapter = ParcelasAdapter(this)
        binding.recyclerViewParcelas.adapter = adapter
        // This tells RecyclerView that changes to the adapter's contents do not change the list's
        // own size.
        binding.recyclerViewParcelas.setHasFixedSize(true)

        adapter.submitList(parcelas)
    }

    override fun onParcelaClick(parcela: Parcela) {
        // Every flag is cleared first so that at most one option in the list is checked at a time.
        parcelas.filter { it.isChecked }.forEach { it.isChecked = false }

        parcela.isChecked = true
        parcelaSelecionada = parcela
        // The caller receives the same instance whose flag was just set.
        selecionaParcelasFragmentInterface.onParcelaEscolhida(parcela)
    }

    companion object {
        fun newInstance(
            parcelasPagamento: List<Parcela>,
            fragmentInterface: SelecionaParcelasFragmentInterface,
            parcelaEscolhida: Parcela?
        ): SelcionaParcelasFragment {
            // parcelaEscolhida is only stored here, and the checked icons reflect whatever
            // isChecked the passed objects already carry.
            return SelcionaParcelasFragment().apply {
                parcelas = parcelasPagamento
                selecionaParcelasFragmentInterface = fragmentInterface
                parcelaSelecionada = parcelaEscolhida
            }
        }
    }

}
