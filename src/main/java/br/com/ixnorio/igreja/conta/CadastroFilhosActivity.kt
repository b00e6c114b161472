/*
 * Creates a new child record or edits an existing one. getFilhoExtra reads an optional "crianca"
 * extra, fills the form from it and sets up the sex picker through configuraSpinnerSexo. The
 * crianca and sexoEscolhido fields carry state from that prefill and from the picker into
 * btnSalvarClicked. On confirm, btnSalvarClicked parses the birth date and calls
 * usuarioViewModel.alterarCrianca when the child already has an id, or cadastrarCrianca otherwise,
 * behind a blocking progress dialog.
 */
package br.com.ixnorio.igreja.conta

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Mask
import br.com.ixnorio.igreja.utils.initToolbar
import java.text.SimpleDateFormat
import java.util.TimeZone
import kotlinx.android.synthetic.main.activity_cadastro_filhos.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog

class CadastroFilhosActivity : BaseActivity() {
    /**
     * Set only when the intent carries a "crianca" extra; its id later decides between update and
     * create.
     */
    var crianca: FilhoUsuario? = null
    /**
     * Holds the display label, not the code; it stays empty until something is picked or
     * prefilled, and then sexo is saved as "".
     */
    var sexoEscolhido: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cadastro_filhos)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initToolbar(this, toolbar, getString(R.string.cadastro_titulo))

        getFilhoExtra()

        btnConfirmar.setOnClickListener {
            btnSalvarClicked(
                nomeFilho.text.toString(),
                sobrenomeFilho.text.toString(),
                observacoesFilho.text.toString(),
                nascimentoFilho.text.toString())
        }

        nascimentoFilho.addTextChangedListener(
            Mask(
                "##/##/####",
                nascimentoFilho
            )
        )
    }

    private fun getFilhoExtra() {
        if (intent.hasExtra("crianca")) {
            // The cast throws if the extra is present but is not a FilhoUsuario.
            crianca = intent.getSerializableExtra("crianca") as FilhoUsuario
            nomeFilho.setText(crianca?.nome)
            sobrenomeFilho.setText(if (crianca?.sobrenome != null) crianca?.sobrenome else "")

            // The date is formatted in UTC; any exception, such as a null dataNascimento, is
            // caught and leaves the field empty.
            val date = try {
                val dateFormat = SimpleDateFormat(getString(R.string.data_format_dia_mes_ano))
                dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                dateFormat.format(crianca?.dataNascimento)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            nascimentoFilho.setText(date)

            observacoesFilho.setText(if (crianca?.observacoes != null) crianca?.observacoes else "")
            configuraSpinnerSexo(crianca?.sexo)
        } else {
            configuraSpinnerSexo(null)
        }
    }

    /**
     * Wires the sex picker and, when a stored code is given, shows its label.
     */
    fun configuraSpinnerSexo(selecionado: String?) {
        val opcoes = resources.getStringArray(R.array.sexoArray).toList()

        // Picking an item updates both the visible text and sexoEscolhido, which is what the save
        // step reads.
        fun showOpcoes() {
            alert{
                items(opcoes) { _, item, _ ->
                    sexo.setText(item)
                    sexoEscolhido = item
                    closeKeyboard()
                }

                onCancelled { closeKeyboard() }
            }.show()
        }

        // Focus, a click on the field and a click on its layout all open the same dialog.
        sexo.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showOpcoes()
            }
        }

        sexoLayout.setOnClickListener {
            showOpcoes()
        }

        sexo.setOnClickListener {
            showOpcoes()
        }

        // "F" selects the first array entry and any other non-empty code selects the second, for
        // example "M" gives opcoes[1], so the array must list the female label first.
        if (selecionado != null && selecionado.isNotEmpty()) {
            sexo.setText(opcoes[if (selecionado == "F") 0 else 1])
            sexoEscolhido = sexo.text.toString()
        }
    }

    fun btnSalvarClicked(nome: String, sobrenome: String, observacoes: String, nascimento: String) {
        // Empty or unparseable text gives null, so the record is still sent with a null
        // dataNascimento.
        val nascimentoDate = try {
            val formatter = SimpleDateFormat(getString(R.string.data_format_dia_mes_ano))
            formatter.parse(nascimento)
        } catch (e: Exception) {
            null
        }

        // Converts the chosen label into its one-letter code
        val sexoValue = when (sexoEscolhido) {
            "Feminino", "Female" -> "F"
            "Masculino", "Male" ->  "M"
            else -> ""
        }

        // Not cancelable; only the view model callbacks below dismiss it.
        val progressDialog = indeterminateProgressDialog(R.string.aguarde) {
            setCancelable(false)
        }

        // A crianca with an id is an existing record and is updated; without one, a new record is
        // registered.
        if (crianca?.id != null) {
            this.usuarioViewModel.alterarCrianca(
                id = crianca?.id!!,
                nome = nome,
                sobrenome = sobrenome,
                sexo = sexoValue,
                observacoes = observacoes,
                dataNascimento = nascimentoDate
            ) { sucesso ->
                progressDialog.dismiss()
                // Success closes the screen; failure keeps the form open and shows a toast.
                if (sucesso) {
                    this.finish()
                } else {
                    Toast.makeText(this, R.string.cadastro_filhos_error, Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            this.usuarioViewModel.cadastrarCrianca(
                nome = nome,
                sobrenome = sobrenome,
                sexo = sexoValue,
                observacoes = observacoes,
                dataNascimento = nascimentoDate
            ) { sucesso ->
                progressDialog.dismiss()
                if (sucesso) {
                    this.finish()
                } else {
                    Toast.makeText(this, R.string.cadastro_filhos_error, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
