/*
 * Shows an address form that either edits an address passed in the "endereco" intent extra or
 * creates a new one. onCreate pre-fills the fields through getEnderecoExtra, which always calls
 * selecionaPais; that method wires the country picker once usuarioViewModel.getPais answers and
 * installs the postal-code lookup. buscaCEP fills the address fields from ApiCep for BR or US. On
 * confirm, cadastraEndereco saves through the view model, choosing update or create from
 * enderecoAnterior. paisEscolhido and enderecoAnterior are the state shared across these steps.
 */
package br.com.ixnorio.igreja.conta

import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.api.ApiCep
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Mask
import br.com.ixnorio.igreja.utils.initToolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.info
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CadastroEnderecoActivity : BaseActivity() {
    /**
     * Set by the picker or by a pre-selected country. Its codigo chooses which lookup buscaCEP
     * runs, and its id is sent on save; while null, no lookup runs and an empty id is saved.
     */
    var paisEscolhido: ObjetoSpinnerPais? = null
    
    /**
     * Holds the address from the intent extra. When it has a non-null id, saving updates that
     * address instead of creating one.
     */
    private var enderecoAnterior: EnderecoUsuario? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cadastro_endereco)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initToolbar(this, toolbar, getString(R.string.cadastro_titulo))

        // Runs before the mask below is attached, so a pre-filled postal code is set on the field
        // before the Mask listener exists.
        getEnderecoExtra()

        val btnConfirmar = findViewById<Button>(R.id.btnConfirmar)
        btnConfirmar.setOnClickListener {
            if (isFormValido()) {
                val endereco = findViewById<TextInputEditText>(R.id.endereco).text.toString()
                val complemento = findViewById<TextInputEditText>(R.id.complemento).text.toString()
                val cidade = findViewById<TextInputEditText>(R.id.cidade).text.toString()
                val uf = findViewById<TextInputEditText>(R.id.uf).text.toString()
                val cep = findViewById<TextInputEditText>(R.id.cep).text.toString()


                cadastraEndereco(endereco, complemento, cidade, uf, cep)
            }
        }

        findViewById<TextInputEditText>(R.id.cep)
            .addTextChangedListener(Mask("########", findViewById(R.id.cep)))
    }

    /**
     * Only the endereco field is required. A single space as the error puts the layout into its
     * error state without a readable message, and null clears that state.
     */
    private fun isFormValido(): Boolean {
        return findViewById<TextInputEditText>(R.id.endereco).text.isNullOrBlank().let {
            if (it) {
                findViewById<TextInputLayout>(R.id.enderecoInputLayout).error = " "
            } else {
                findViewById<TextInputLayout>(R.id.enderecoInputLayout).error = null
            }
            // Returns true when the field is filled, the inverse of the blank check above.
            !it
        }
    }

    private fun getEnderecoExtra() {
        if (intent.hasExtra("endereco")) {
            // The cast fails with an exception if the "endereco" extra is null or of another type.
            enderecoAnterior = intent.getSerializableExtra("endereco") as EnderecoUsuario

            if (enderecoAnterior != null) {
                findViewById<TextInputEditText>(R.id.cep).setText(enderecoAnterior!!.codigoPostal ?: "")
                findViewById<TextInputEditText>(R.id.endereco).setText(enderecoAnterior!!.logradouro)
                findViewById<TextInputEditText>(R.id.complemento).setText(enderecoAnterior!!.complemento ?: "")
                findViewById<TextInputEditText>(R.id.cidade).setText(enderecoAnterior!!.cidade ?: "")
                findViewById<TextInputEditText>(R.id.uf).setText(enderecoAnterior!!.estado ?: "")

                // Passing the stored country shows it as selected without clearing the fields just
                // filled.
                selecionaPais(enderecoAnterior!!.pais)
            }
        } else {
            // With no extra, no country is pre-selected, but the picker and the postal-code
            // listener are still set up.
            selecionaPais(null)
        }
    }

    private fun selecionaPais(selecionado: ObjetoSpinnerPais?) {
        // If the callback delivers null, neither click listener is set, so the country cannot be
        // picked and paisEscolhido stays as it was.
        usuarioViewModel.getPais { paises ->
            paises?.let { paisesValidos ->
                val showOpcoes = {
                    alert {
                        // Picking a country clears every address field, because values from one
                        // country's lookup do not match another.
                        items(paisesValidos) { _, item, _ ->
                            findViewById<TextInputEditText>(R.id.pais).setText(item.nome)
                            paisEscolhido = item
                            findViewById<TextInputEditText>(R.id.cep).setText("")
                            findViewById<TextInputEditText>(R.id.endereco).setText("")
                            findViewById<TextInputEditText>(R.id.cidade).setText("")
                            findViewById<TextInputEditText>(R.id.uf).setText("")
                            findViewById<TextInputEditText>(R.id.complemento).setText("")
                            closeKeyboard()
                        }
                        onCancelled { closeKeyboard() }
                    }.show()
                }

                findViewById<TextInputLayout>(R.id.paisLayout).setOnClickListener { showOpcoes() }
                findViewById<TextInputEditText>(R.id.pais).setOnClickListener { showOpcoes() }

                info { "selecionado = $selecionado" }
                // The pre-selection sets the text and paisEscolhido directly and does not clear
                // the fields the way a manual pick does.
                selecionado?.let { sel ->
                    findViewById<TextInputEditText>(R.id.pais).setText(sel.nome)
                    paisEscolhido = sel
                }
            }
        }

        info { "seleciona pais" }

        // Runs on both gaining and losing focus, so a non-blank postal code triggers a new lookup
        // on each focus change. This listener is set right away, even before the countries arrive.
        findViewById<TextInputEditText>(R.id.cep).setOnFocusChangeListener { _, _ ->
            info { "cep focus change ${paisEscolhido?.codigo}" }

            val cep = findViewById<TextInputEditText>(R.id.cep).text
            if (cep.isNullOrBlank())
                return@setOnFocusChangeListener

            val pais = paisEscolhido?.codigo
            buscaCEP(pais, findViewById<TextInputEditText>(R.id.cep).text.toString())
        }
    }

    private fun buscaCEP(pais: String?, cep: String) {
        // Without a country an empty code is passed, and the when below then matches no branch, so
        // no request is made.
        val service = ApiCep.create(pais ?: "")
        // Only the BR and US codes trigger a lookup; for any other country the user types the
        // address by hand.
        when (pais) {
            "BR" -> {
                service.getCepBR(cep).enqueue(object : Callback<ResponseEndereco> {
                    override fun onResponse(call: Call<ResponseEndereco>, response: Response<ResponseEndereco>) {
                        val body = response.body()
                        // A null body leaves the fields as the user typed them.
                        if (body != null) {
                            findViewById<TextInputEditText>(R.id.endereco).setText(body.logradouro)
                            findViewById<TextInputEditText>(R.id.cidade).setText(body.localidade)
                            findViewById<TextInputEditText>(R.id.uf).setText(body.uf)
                        }
                    }

                    // Failures are only printed, and the form stays editable for manual entry.
                    override fun onFailure(call: Call<ResponseEndereco>, t: Throwable) {
                        t.printStackTrace()
                    }
                })
            }
            "US" -> {
                service.getCepUS(cep).enqueue(object : Callback<ResponseAddress> {
                    override fun onResponse(call: Call<ResponseAddress>, response: Response<ResponseAddress>) {
                        val body = response.body()
                        if (body != null) {
                            // The US response fills only city and state from the first place
                            // entry, so the street field is left unchanged.
                            findViewById<TextInputEditText>(R.id.cidade).setText(body.places[0].placeName)
                            findViewById<TextInputEditText>(R.id.uf).setText(body.places[0].uf)
                        }
                    }

                    override fun onFailure(call: Call<ResponseAddress>, t: Throwable) {
                        t.printStackTrace()
                    }
                })
            }
        }
    }

    private fun cadastraEndereco(endereco: String, complemento: String, cidade: String, uf: String, cep: String) {
        // With no country chosen, an empty id is sent to the view model.
        val paisId = paisEscolhido?.id ?: ""

        // The dialog cannot be cancelled, so the screen stays blocked until one of the save
        // callbacks below dismisses it.
        val dialog = indeterminateProgressDialog(R.string.aguarde) { setCancelable(false) }

        // An extra address whose id is null falls through to the create branch.
        if (enderecoAnterior?.id != null) {
            usuarioViewModel.atualizarEndereco(enderecoAnterior!!.id!!, endereco, complemento, cidade, uf, paisId, cep, "1") { sucesso ->
                dialog.dismiss()
                if (sucesso) {
                    // On success the activity closes. On failure the form stays open with its
                    // values, so the user can retry.
                    finish()
                } else {
                    Toast.makeText(this, R.string.cadastro_endereco_error, Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            usuarioViewModel.cadastrarEndereco(endereco, complemento, cidade, uf, paisId, cep, "1") { sucesso ->
                dialog.dismiss()
                if (sucesso) {
                    finish()
                } else {
                    Toast.makeText(this, R.string.cadastro_endereco_error, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
