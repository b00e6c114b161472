package br.com.ixnorio.igreja.conta.cadastro

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.conta.CadastroFilhosActivity
import br.com.ixnorio.igreja.conta.VerifyEmailBundle
import br.com.ixnorio.igreja.conta.dialogoCom
import br.com.ixnorio.igreja.conta.entrar
import br.com.ixnorio.igreja.conta.escolher
import br.com.ixnorio.igreja.conta.noDialogo
import br.com.ixnorio.igreja.conta.registro
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

/**
 * Every test starts from Robo.servidor() with church 1, so server records and lists come from that
 * server.
 */
@RunWith(RobolectricTestRunner::class)
class CadastroActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
        Prefs.idIgreja360 = 1
    }

    /** The form as VerifyEmailActivity opens it for a new e-mail, once its lists are loaded. */
    private fun novoCadastro(): CadastroActivity {
        val intent = Intent(Robo.contexto, CadastroActivity::class.java)
            .putExtra("VERIFY_EMAIL_BUNDLE", VerifyEmailBundle("pedro@igreja.example", true))
        val cadastro = Robo.abrir(CadastroActivity::class.java, intent).get()
        // Six custom-field views and a congregation list must be loaded before the form is filled;
        // earlier taps would hit empty selectors.
        assertTrue(Robo.esperar { cadastro.congregacoes.isNotEmpty() && cadastro.binding.camposPersonalizados.childCount == 6 })
        return cadastro
    }

    /**
     * Picks [item] from the photo chooser, then hands the started activity a RESULT_OK answer
     * built by [resultado], as the camera or gallery would.
     */
    private fun foto(tela: Activity, item: Int, resultado: Intent.() -> Unit) {
        escolher(tela.findViewById(R.id.btnFoto), item)
        shadowOf(tela).nextStartedActivityForResult.let { shadowOf(tela).receiveResult(it.intent, Activity.RESULT_OK, Intent().apply(resultado)) }
    }

    @Test
    fun cadastroNovoComSeletoresCamposDaIgrejaEFotoCriaAConta() {
        val cadastro = novoCadastro()
        with(cadastro.binding) {
            nome.setText("Pedro")
            sobrenome.setText("Alves")
            (telefone.getChildAt(1) as EditText).setText("+55 11 91111-2222")
            // Dates are typed as digits only; this one is stored as 1995-02-10.
            nascimento.setText("10021995")
            senha.setText("abc123")
            confirmarSenha.setText("abc123")
            assertEquals(View.GONE, casamentoLayout.visibility)
            // Option 0 is "Casado(a)", which is sent as 1 and is the one that shows the
            // wedding-date field.
            escolher(estadoCivil, 0)
            assertEquals("Casado(a) ${View.VISIBLE}", "${estadoCivil.text} ${casamentoLayout.visibility}")
            casamento.setText("05052020")
            // Option 2 is sent as occupation 3; the children count option 2 below is sent as 2.
            escolher(ocupacao, 2)
            escolher(qntFilhos, 2)
            // Children can only be added once the account exists, so this just shows a toast.
            btnAddFilhos.performClick()
            assertEquals("Você poderá cadastrar os seus filhos depois de entrar.", ShadowToast.getTextOfLatestToast())
            // Option 1 is sent as congregation 2.
            escolher(congregacao, 1)
            val opcoes = (0 until camposPersonalizados.childCount).map { camposPersonalizados.getChildAt(it) }
                .filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map { g.getChildAt(it) as TextView } }
            // no saved answer yet; "Domingo" is part of another option's text; the last tap unchecks
            listOf("Infantil", "Sábado", "Domingo à noite", "Domingo", "Domingo à noite").forEach { o -> opcoes.first { it.text == o }.performClick() }
            (camposPersonalizados.getChildAt(5) as EditText).setText("Amigos")
            // Granted beforehand so choosing the camera starts the capture without asking.
            shadowOf(cadastro.application).grantPermissions(Manifest.permission.CAMERA)
            // The camera returns its picture as a Bitmap in the "data" extra.
            foto(cadastro, 0) { putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)) }
            btnConfirmar.performClick()
        }
        assertTrue(dialogoCom("Pedro, o seu cadastro foi concluído. Entre com o seu e-mail e senha."))
        val pedro = ServidorStandIn.lista("usuarios").last()
        // Phone "+55 11 91111-2222" is stored as "+55 11911112222", and dd/mm/yyyy dates as
        // yyyy-mm-dd.
        assertEquals("pedro@igreja.example +55 11911112222 1995-02-10 1 2020-05-05 3 2 2",
            listOf("email", "telefone", "dataNascimento", "estadoCivil", "dataAniversarioCasamento", "ocupacao", "congregacao", "qtdeFilhos")
                .joinToString(" ") { pedro.get(it).asString })
        // Multiple choices are joined with commas in the order they stayed checked; the unchecked
        // "Domingo à noite" is left out.
        assertEquals("""[{"campoPersonalizado":1,"resposta":"Infantil"},{"campoPersonalizado":2,"resposta":"Sábado,Domingo"},{"campoPersonalizado":3,"resposta":"Amigos"}]""",
            pedro.get("camposPersonalizados").toString())
        assertTrue(pedro.get("foto").asString.isNotEmpty())
        // The screen finishes only after the success dialog is confirmed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(Robo.esperar { cadastro.isFinishing })
    }

    @Test
    fun formularioComFaltasNaoEnviaEACameraSemPermissaoAvisa() {
        val cadastro = novoCadastro()
        with(cadastro.binding) {
            btnConfirmar.performClick()
            assertTrue(dialogoCom("Informe o seu nome e sobrenome."))
            nome.setText("Pedro")
            sobrenome.setText("Alves")
            senha.setText("abc123")
            confirmarSenha.setText("abc124")
            btnConfirmar.performClick()
            assertTrue(dialogoCom("As senhas não são iguais."))
            confirmarSenha.setText("abc123")
            // 31/02/2000 does not exist, so the date check fails.
            nascimento.setText("31022000")
            btnConfirmar.performClick()
            assertTrue(dialogoCom("Informe uma data válida (dd/mm/aaaa)."))
            escolher(btnFoto, 0)
            // Choosing the camera without the permission asks for it; the result is fed back by
            // hand.
            shadowOf(cadastro).lastRequestedPermission.let { // the person denies it
                cadastro.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
            }
            assertTrue(dialogoCom("Sem a permissão da câmera não é possível tirar a foto."))
        }
        // No failed check may reach the server with a POST.
        assertTrue(ServidorStandIn.recebidos.none { it.startsWith("POST") })
    }

    @Test
    fun fotoDaGaleriaSalvaERemoverApagaNoServidor() {
        // Opened with no extras after logging in, the form edits user 1.
        entrar()
        val cadastro = Robo.abrir(CadastroActivity::class.java).get()
        val uri = Uri.parse("content://fotos/1")
        // The gallery image is a PNG; the saved photo is a JPEG data URL, so it is re-encoded
        // before upload.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(cadastro.contentResolver).registerInputStream(uri, png.toByteArray().inputStream())
        foto(cadastro, 1) { data = uri }
        cadastro.binding.btnConfirmar.performClick()
        assertTrue(Robo.esperar { cadastro.isFinishing })
        assertEquals("Dados atualizados.", ShadowToast.getTextOfLatestToast())
        assertTrue(registro("usuarios", 1).has("foto") && Prefs.usuario?.image?.url!!.startsWith("data:image/jpeg;base64,"))

        // Option 2 on a fresh form removes the photo, on the server and in Prefs, without
        // confirming.
        escolher(Robo.abrir(CadastroActivity::class.java).get().binding.btnFoto, 2)
        assertTrue(Robo.esperar { !registro("usuarios", 1).has("foto") && Prefs.usuario?.image == null })
    }

    @Test
    fun filhosIncluirEditarEExcluir() {
        entrar()
        val controle = Robo.abrir(CadastroActivity::class.java)
        val cadastro = controle.get()
        val lista = cadastro.binding.listaFilhos
        // User 1 already has one child record, Lucas.
        assertTrue(Robo.esperar { lista.childCount == 1 })
        escolher(cadastro.binding.qntFilhos, 2)
        cadastro.binding.btnAddFilhos.performClick()
        val novo = Robo.proximaTela(cadastro).get() as CadastroFilhosActivity
        novo.findViewById<EditText>(R.id.nomeFilho).setText("Bia")
        novo.findViewById<EditText>(R.id.nascimentoFilho).setText("01022018")
        escolher(novo.findViewById(R.id.sexo), 0)
        novo.findViewById<View>(R.id.btnConfirmar).performClick()
        assertTrue(Robo.esperar { novo.isFinishing })
        val bia = registro("usuarioCriancas", 2)
        assertEquals("Bia F 2018-02-01", listOf("nome", "sexo", "dataNascimento").joinToString(" ") { bia.get(it).asString })

        // The children list reloads on resume, so the new child only appears after this.
        controle.pause().resume()
        assertTrue(Robo.esperar { lista.childCount == 2 })
        lista.getChildAt(0).performClick()
        noDialogo(R.id.btnEditar)
        val edicao = Robo.proximaTela(cadastro).get() as CadastroFilhosActivity
        // The edit form shows the stored 2015-06-03 as dd/mm/yyyy and the sex as text.
        assertEquals("03/06/2015 Masculino", listOf(R.id.nascimentoFilho, R.id.sexo).joinToString(" ") { edicao.findViewById<EditText>(it).text })
        edicao.findViewById<EditText>(R.id.observacoesFilho).setText("Sem alergias")
        edicao.findViewById<View>(R.id.btnConfirmar).performClick()
        assertTrue(Robo.esperar { edicao.isFinishing })
        assertEquals("Sem alergias 2015-06-03", listOf("observacoes", "dataNascimento").joinToString(" ") { registro("usuarioCriancas", 1).get(it).asString })

        // Row 1 is the new child, so deleting it leaves only Lucas.
        lista.getChildAt(1).performClick()
        noDialogo(R.id.btnExcluir)
        assertTrue(Robo.esperar { lista.childCount == 1 })
        assertEquals(listOf("Lucas"), ServidorStandIn.lista("usuarioCriancas").map { it.get("nome").asString })
    }
}
