/*
 * Lets the user build the visitor list for a cell meeting report, search for users to add, and
 * register a new visitor through a dialog. The chosen visitors and their ids sit in
 * companion-object lists that every instance shares. onViewCreated seeds those lists from the
 * meeting before any adapter is built. Each change then rebuilds a UsuarioAdapter over them and
 * passes configuraClickContainer as the click callback, which adds or removes a user. Text of
 * three or more characters swaps in server results; shorter text, or closing the search, brings
 * back the chosen list.
 */
package br.com.ixnorio.igreja.celula

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.SearchView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.conta.Usuario
import br.com.ixnorio.igreja.conta.UsuarioViewModel
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import kotlinx.android.synthetic.main.fragment_reportar_reuniao_visitantes.*
import org.jetbrains.anko.indeterminateProgressDialog

/**
 * The system recreates it with no meeting (the no-argument constructor); ReportarReuniaoActivity
 * then loads again and replaces it. The view models are the activity's.
 */
class ReportarReuniaoVisitantesFragment (private val reuniao: ReuniaoCelula? = null) : Fragment() {

    /**
     * Reads the activity on every access, so it only works while attached, and the activity must
     * be a BaseActivity or the cast throws.
     */
    val usuarioViewModel: UsuarioViewModel get() = (requireActivity() as BaseActivity).usuarioViewModel
    private val celulaViewModel: CelulaViewModel get() = (requireActivity() as BaseActivity).celulasViewModel

    /**
     * Usually replaced with a new adapter instead of being updated in place; only the removal path
     * calls into the existing one.
     */
    lateinit var adapter: UsuarioAdapter

    companion object {
        /**
         * Held in the companion object, so entries outlive a single fragment instance and are seen
         * by all of them; this file only adds and removes entries.
         */
        var listaDeVisitantes: MutableList<Usuario> = mutableListOf()
        /**
         * Kept in step with listaDeVisitantes by user id; it is used for the duplicate check in
         * onViewCreated and is passed to each adapter.
         */
        var listaDeIDs: MutableList<Int> = mutableListOf()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_reportar_reuniao_visitantes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Visitors already saved on the meeting are appended to the shared lists, once each
        // however often the view is created, before any adapter is built from them.
        if(reuniao?.listaVisitantes != null) {
            for (visitante in reuniao.listaVisitantes!!) {
                if (visitante.usuario?.id in listaDeIDs) continue
                // Missing names and emails become empty strings, but the id is forced with !!, so
                // a saved visitor without a user id throws here.
                listaDeVisitantes.add(Usuario(visitante.usuario?.nome ?: "", null, visitante.usuario?.email ?: "", null, "", true, null, null, null, visitante.usuario?.id!!))
                listaDeIDs.add(visitante.usuario.id!!)
            }
        }

        configuraListaVisitantes()
        configuraVisibilidade()
        configuraBotaoSearch()
        configuraBotaoAdiciona()

    }

    /**
     * The description text is shown in both branches; only the no-visitors text depends on the
     * list. The add button stays hidden until a search comes back empty.
     */
    private fun configuraVisibilidade() {

        if (listaDeVisitantes.isNotEmpty()) {
            txtDescricaoVisitantesAdicionados.visibility = View.VISIBLE
            txtDescricaoVisitantesAdicionados.text = getString(R.string.raportar_reuniao_visitante_adicionado)
            txtNaoHaVisitantesAdicionados.visibility = View.GONE
        } else {
            txtDescricaoVisitantesAdicionados.visibility = View.VISIBLE
            txtDescricaoVisitantesAdicionados.text = getString(R.string.raportar_reuniao_visitante_adicionado)
            txtNaoHaVisitantesAdicionados.visibility = View.VISIBLE
        }
        bttadd.visibility = View.GONE
    }

    private fun configuraListaVisitantes() {
        val linearLayoutManager = LinearLayoutManager(requireContext())

        recyclerVisitanteAdicionados.layoutManager = linearLayoutManager
        // Keeps up to 50 off-screen item views bound rather than rebinding them on scroll.
        recyclerVisitanteAdicionados.setItemViewCacheSize(50);
        val adapter = UsuarioAdapter(requireContext(), listaDeVisitantes, true, listaDeIDs, ::configuraClickContainer)
        this.adapter = adapter
        configuraPesquisa(adapter)

        recyclerVisitanteAdicionados.adapter = this.adapter
    }

    /**
     * When adicionar is true, clearing the query fires onQueryTextChange with empty text, which
     * rebuilds the adapter before the user is added. The rebuild at the end of this branch is what
     * makes the new entry appear.
     */
    private fun configuraClickContainer(adicionar: Boolean, usuarioClicado: Usuario) {

       if (adicionar) {
           searchVisitantes.setQuery("", false)
           searchVisitantes.clearFocus()
           hideKeyboard(requireContext(), searchVisitantes)
           listaDeVisitantes.add(usuarioClicado)
           listaDeIDs.add(usuarioClicado.id!!)
           adapter = UsuarioAdapter(requireContext(), listaDeVisitantes, true, listaDeIDs, ::configuraClickContainer)
           recyclerVisitanteAdicionados.adapter = adapter
       }else {
           listaDeVisitantes.remove(usuarioClicado)
           // Kotlin's remove on a MutableList<Int> removes this id value, not the item at that
           // index; removeAt would do the latter.
           listaDeIDs.remove(usuarioClicado.id!!)
           // The removal path changes the current adapter directly instead of rebuilding it.
           adapter.remove(usuarioClicado)
       }

    }

    private fun configuraBotaoAdiciona() {
        bttadd.setOnClickListener {
            txtNaoHaVisitantesAdicionados.visibility = View.GONE
            // The dialog supplies name, email and phone; the visitor is registered with the stored
            // church id and token, and the new user is then fetched by email to get its id.
            AdicionaVisitanteDialog(requireContext()).configuraAdicao { nome, email, telefone ->

                val progressDialog = requireContext().indeterminateProgressDialog(message = getString(R.string.reportar_reuniao_adicionado_visitante))

                celulaViewModel.cadastrarVisitante(Prefs.idIgreja360, email, nome, telefone, Prefs.token) { code, error ->

                    progressDialog.dismiss()
                    // Only a 200 code goes on to the lookup; any other code shows the server's
                    // message, or a general one.
                    if (code == 200) {
                        usuarioViewModel.getVisitante(email) { visitante ->
                            // The screen may have been left while the lookup ran.
                            if (visitante != null && view != null) {
                                searchVisitantes.setQuery("", false)
                                searchVisitantes.clearFocus()
                                hideKeyboard(requireContext(), searchVisitantes)
                                // Both lists are updated before the new adapter is built, so it
                                // sees the new visitor and its id.
                                listaDeIDs.add(visitante.id!!)
                                listaDeVisitantes.add(visitante)
                                adapter = UsuarioAdapter(requireContext(), listaDeVisitantes, true, listaDeIDs, ::configuraClickContainer)
                                recyclerVisitanteAdicionados.adapter = adapter
                                bttadd.visibility = View.GONE
                            }
                        }
                    } else if (context != null) {
                        Toast.makeText(requireContext(), error ?: getString(R.string.reportar_reuniao_erro_visitante), Toast.LENGTH_SHORT).show()
                    }

                }

            }
        }
    }

    private fun configuraBotaoSearch() {

        // Tapping anywhere on the field expands it, not only the search icon.
        searchVisitantes.setOnClickListener {
            searchVisitantes.isIconified = false
        }

        // Returning false lets the SearchView run its default close behaviour after the chosen
        // list is restored.
        searchVisitantes.setOnCloseListener {
            adapter = UsuarioAdapter(context!!, listaDeVisitantes, true, listaDeIDs, ::configuraClickContainer)
            recyclerVisitanteAdicionados.adapter = adapter
            txtDescricaoVisitantesAdicionados.text = getString(R.string.raportar_reuniao_visitante_adicionado)
            false
        }

    }

    private fun configuraPesquisa(adapter: UsuarioAdapter) {

        searchVisitantes.setOnQueryTextListener(object: SearchView.OnQueryTextListener {

            override fun onQueryTextChange(newText: String?): Boolean {

                //Verifica se a pesquisa não tem caractere suficiente para ser buscado no banco, se tiver 2 caracteres ou menos então
                //não vamos buscar nada basta exibir a lista de usuarios
                if (newText!!.toList().size <= 2) {
                    // With two characters or fewer, for example "ab", the chosen list comes back
                    // and the add button and empty text are hidden. With three, for example "abc",
                    // the else branch queries the server.
                    txtDescricaoVisitantesAdicionados.text = getString(R.string.raportar_reuniao_visitante_adicionado)
                    this@ReportarReuniaoVisitantesFragment.adapter = UsuarioAdapter(context!!, listaDeVisitantes, true, listaDeIDs, ::configuraClickContainer)
                    recyclerVisitanteAdicionados.adapter = this@ReportarReuniaoVisitantesFragment.adapter
                    bttadd.visibility = View.GONE
                    txtNaoHaVisitantesAdicionados.visibility = View.GONE
                }
                else {
                    txtDescricaoVisitantesAdicionados.text = getString(R.string.reportar_reuniao_todos_usuarios)
                    usuarioViewModel.getVisitantes(newText) { listaVisitantes ->

                        // Only the answer for the text still in the field is shown, and only while
                        // the screen is there.
                        if (listaVisitantes != null && view != null && searchVisitantes.query.toString() == newText) {
                            // The unchecked cast gives the adapter the MutableList type it takes.
                            // listaDeIDs is passed along with the search results as well.
                            this@ReportarReuniaoVisitantesFragment.adapter = UsuarioAdapter(context!!, listaVisitantes as MutableList<Usuario>, false, listaDeIDs, ::configuraClickContainer)
                            recyclerVisitanteAdicionados.adapter = this@ReportarReuniaoVisitantesFragment.adapter
                            // An empty result shows the add button, so a user who can't be found
                            // can be registered as a new visitor.
                            if (listaVisitantes.isEmpty()) {
                                bttadd.visibility = View.VISIBLE
                                txtNaoHaVisitantesAdicionados.visibility = View.VISIBLE
                            }else {
                                bttadd.visibility = View.GONE
                                txtNaoHaVisitantesAdicionados.visibility = View.GONE
                            }
                        }
                    }
                }
                // Returning true marks every text change as handled by this listener.
                return true
            }

            // Submit is consumed with no action, so searches run only as the text changes.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return true
            }


        })


    }

    fun hideKeyboard(context: Context, editText: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the given view's window token, so the view must be attached. A flag of 0 requests
        // no extra hide options.
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

}
