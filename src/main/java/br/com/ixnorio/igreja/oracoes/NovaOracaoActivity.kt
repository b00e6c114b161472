package br.com.ixnorio.igreja.oracoes

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts

import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.initDarkToolbar

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_nova_oracao.*

import org.jetbrains.anko.indeterminateProgressDialog

import java.io.File

/**
 * Form of a logged-in user's prayer for the wall, with an optional picture. Ends with RESULT_OK
 * once published, so the wall reloads.
 */
class NovaOracaoActivity : BaseActivity() {

    /**
     * Null until a picture is picked; then sent with the prayer.
     */
    private var imagem: File? = null

    /**
     * The picked picture is copied to the cache, since the upload needs a File.
     */
    private val escolherImagem = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            // A fixed name, so picking again overwrites the earlier copy.
            val arquivo = File(cacheDir, "nova_oracao_imagem")
            // use closes both streams even if the copy fails.
            contentResolver.openInputStream(uri)?.use { entrada -> arquivo.outputStream().use { entrada.copyTo(it) } }
            imagem = arquivo
            imagemOracao.visibility = View.VISIBLE
            Glide.with(this).load(arquivo).centerCrop().into(imagemOracao)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nova_oracao)
        initDarkToolbar(toolbar, getString(R.string.nova_oracao_titulo))

        // Prefilled from the logged-in user; the field stays editable.
        nome.setText(Prefs.usuario?.nome ?: "")
        // The spinner is filled when the reasons arrive; a failed load leaves it empty.
        oracaoViewModel.getMotivosOracao(Prefs.idIgreja360) { motivos ->
            motivo.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, motivos)
        }
        // Only image types are offered by the picker.
        btnImagem.setOnClickListener { escolherImagem.launch("image/*") }
        btnPublicar.setOnClickListener { publicar() }
    }

    private fun publicar() {
        when {
            // The name is checked first, so an empty name and empty text show only the name
            // message.
            nome.text.isBlank() -> Toast.makeText(this, R.string.oracao_msg_nome_empty, Toast.LENGTH_SHORT).show()
            mensagem.text.isBlank() -> Toast.makeText(this, R.string.oracao_msg_texto_empty, Toast.LENGTH_SHORT).show()
            else -> {
                // selectedItem is null while the spinner is empty; the prayer then goes with an
                // empty reason and id 0.
                val motivoOracao = motivo.selectedItem as MotivoOracao?
                val dialog = indeterminateProgressDialog(getString(R.string.nova_oracao_publicando)) {
                    setCancelable(false)
                }
                oracaoViewModel.cadastrarOracao(
                    nome.text.toString(),
                    mensagem.text.toString(),
                    pais.text.toString(),
                    estado.text.toString(),
                    cidade.text.toString(),
                    motivoOracao?.descricao ?: "",
                    motivoOracao?.id ?: 0,
                    if (receberVisita.isChecked) 1 else 0,
                    if (receberLigacao.isChecked) 1 else 0,
                    if (publicarMural.isChecked) 1 else 0,
                    imagem
                ) { sucesso ->
                    dialog.dismiss()
                    if (sucesso) {
                        Toast.makeText(this, R.string.nova_oracao_sucesso, Toast.LENGTH_SHORT).show()
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        Toast.makeText(this, R.string.nova_oracao_erro, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
