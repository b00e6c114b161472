package br.com.ixnorio.igreja.conta.cadastro

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.congregacao.Congregacao
import br.com.ixnorio.igreja.conta.CadastroEnderecoActivity
import br.com.ixnorio.igreja.conta.CadastroFilhosActivity
import br.com.ixnorio.igreja.conta.EnderecoUsuario
import br.com.ixnorio.igreja.conta.FilhoUsuario
import br.com.ixnorio.igreja.conta.LoginBundle
import br.com.ixnorio.igreja.conta.ObjetoSpinner
import br.com.ixnorio.igreja.conta.RecyclerAdapter
import br.com.ixnorio.igreja.conta.Usuario
import br.com.ixnorio.igreja.conta.UsuarioRepository
import br.com.ixnorio.igreja.conta.VerifyEmailBundle
import br.com.ixnorio.igreja.databinding.ActivityCadastroBinding
import br.com.ixnorio.igreja.utils.Mask
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.initToolbar
import br.com.ixnorio.igreja.utils.isEmail
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.startActivity

/**
 * The sign-up form (no user logged in) and the profile form (update mode, a user is logged in).
 * Sign-up is reached from VerifyEmailActivity ("VERIFY_EMAIL_BUNDLE") or from the login of a
 * platform account with no user in this church ("LOGIN_BUNDLE", whose token replaces the
 * password). The pickers, dialogs and view model events are in the other files of this package.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class CadastroActivity : Hilt_CadastroActivity() {

    val viewModel: CadastroViewModel by ViewModelLazy(
        CadastroViewModel::class,
        ViewModelStoreProvider(this),
        DefaultViewModelFactoryProvider(this)
    )

    lateinit var binding: ActivityCadastroBinding

    var congregacoes: List<Congregacao> = emptyList()
    var congregacaoEscolhida: Congregacao? = null
    /**
     * These hold the ids of the chosen options. Empty means nothing was chosen, and dadosComuns
     * sends it as null.
     */
    var estadoCivilEscolhido: String = ""
    var ocupacaoEscolhida: String = ""

    private var loginBundle: LoginBundle? = null
    private var verifyEmailBundle: VerifyEmailBundle? = null
    private var fotoEscolhida: Bitmap? = null
    private var loadingDialog: ProgressDialog? = null

    /**
     * Same test as BotaoClickListener: any stored user means the profile is being edited.
     */
    private val modoAtualizacao: Boolean
        get() = !(Prefs.usuario == null && Prefs.user == null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCadastroBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolbar(this, binding.toolbar, getString(R.string.cadastro_titulo))

        // If both bundles arrive, the verify-email e-mail wins, because preencheCadastro applies
        // it second.
        loginBundle = intent.getParcelableExtra("LOGIN_BUNDLE")
        verifyEmailBundle = intent.getParcelableExtra("VERIFY_EMAIL_BUNDLE")

        // Both date fields take the form ##/##/####, which is the text parseData later reads.
        binding.nascimento.addTextChangedListener(Mask("##/##/####", binding.nascimento))
        binding.casamento.addTextChangedListener(Mask("##/##/####", binding.casamento))

        if (modoAtualizacao) preencheUsuario() else preencheCadastro()
        configuraSpinnerQtdeFilhos()

        binding.btnConfirmar.setOnClickListener(BotaoClickListener(binding, this))
        binding.btnFoto.setOnClickListener { alert(init = EscolherFotoDialog(this)).show() }
        binding.foto.setOnClickListener { alert(init = EscolherFotoDialog(this)).show() }
        binding.btnAddFilhos.setOnClickListener {
            // A child belongs to a saved user, so new users add children after their first login.
            if (modoAtualizacao) startActivity<CadastroFilhosActivity>()
            else Toast.makeText(this, R.string.cadastro_filhos_apos_login, Toast.LENGTH_SHORT).show()
        }
        binding.btnAddEndereco.setOnClickListener { startActivity<CadastroEnderecoActivity>() }

        viewModel.loading.observe(this) { loadingDialogObserver(it) }
        viewModel.criancasValue.observe(this) { mostraFilhos(it) }
        viewModel.enderecosValue.observe(this) { mostraEnderecos(it) }

        // launchWhenStarted pauses collection while the activity is stopped, so no dialog is
        // opened on a stopped screen.
        lifecycleScope.launchWhenStarted { handleViewModelEvents() }

        // In sign-up mode Prefs.user is always null here.
        viewModel.carregaDados(Prefs.token, Prefs.user)
    }

    /**
     * Children and addresses are read again on every return, e.g. after CadastroFilhosActivity.
     */
    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate, so the first load of children and addresses
        // happens here.
        if (modoAtualizacao) {
            Prefs.user?.let { viewModel.carregaInfo(Prefs.token ?: "", it) }
        }
    }

    /**
     * Sign-up: the e-mail comes checked from the previous screen and cannot change here. A login
     * bundle already proves the password, so no password is asked; an existing platform account
     * asks its password once.
     */
    private fun preencheCadastro() {
        binding.btnConfirmar.setText(R.string.cadastro_btn_cadastrar)
        binding.enderecosHolder.visibility = View.GONE
        loginBundle?.let { bundle ->
            val nomes = bundle.user.fullName.trim().split(" ", limit = 2)
            binding.nome.setText(nomes.first())
            binding.sobrenome.setText(nomes.getOrElse(1) { "" })
            binding.email.setText(bundle.user.email)
            binding.email.isEnabled = false
            binding.senhaLayout.visibility = View.GONE
            binding.confirmarSenhaLayout.visibility = View.GONE
        }
        verifyEmailBundle?.let { bundle ->
            binding.email.setText(bundle.email)
            binding.email.isEnabled = false
            // The confirm field is hidden, and confirmarClicked skips the match check for an
            // existing account.
            if (!bundle.isNewUser) {
                binding.senhaLayout.hint = getString(R.string.cadastro_senha_conta_existente)
                binding.confirmarSenhaLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Update mode: the form starts from the stored user; e-mail and password are not edited here.
     */
    private fun preencheUsuario() {
        binding.btnConfirmar.setText(R.string.cadastro_btn_salvar)
        binding.emailLayout.visibility = View.GONE
        binding.senhaLayout.visibility = View.GONE
        binding.confirmarSenhaLayout.visibility = View.GONE
        // With only a platform user stored, the form stays empty but remains in update mode.
        val usuario = Prefs.usuario ?: return
        binding.nome.setText(usuario.nome)
        binding.sobrenome.setText(usuario.sobrenome ?: "")
        binding.email.setText(usuario.email)
        // A blank phone is never passed to setNumber.
        usuario.telefone?.takeIf { it.isNotBlank() }?.let { binding.telefone.setNumber(it) }
        binding.nascimento.setText(formataData(usuario.dataNascimento))
        usuario.estadoCivil?.let {
            binding.estadoCivil.setText(it.descricao)
            estadoCivilEscolhido = it.id
        }
        // The option id is compared, not its label; the wedding date fields appear only for this
        // option.
        if (estadoCivilEscolhido == ESTADO_CIVIL_CASADO) {
            binding.casamento.visibility = View.VISIBLE
            binding.casamentoLayout.visibility = View.VISIBLE
            binding.casamento.setText(formataData(usuario.dataAniversarioCasamento))
        }
        usuario.ocupacao?.let {
            binding.ocupacao.setText(it.descricao)
            ocupacaoEscolhida = it.id
        }
        usuario.congregacao?.let {
            binding.congregacao.setText(it.nome)
            congregacaoEscolhida = it
        }
        usuario.image?.url?.let { Glide.with(this).load(it).into(binding.foto) }
    }

    /**
     * Sign-up (BotaoClickListener): checks the form, then creates the account.
     */
    fun confirmarClicked(
        nome: String, sobrenome: String, email: String, telefone: String, nascimento: String,
        senha: String, confirmarSenha: String
    ) {
        // A login bundle already authenticated the account, so no password is checked or sent.
        val pedeSenha = loginBundle == null
        // Without a verify-email bundle the password counts as new and must match its
        // confirmation.
        val senhaNova = verifyEmailBundle?.isNewUser ?: true
        val erro = when {
            nome.isBlank() || sobrenome.isBlank() -> R.string.cadastro_nome_vazio
            !email.isEmail() -> R.string.login_email_empty
            pedeSenha && senha.isEmpty() -> R.string.login_senha_empty
            pedeSenha && senhaNova && senha != confirmarSenha -> R.string.cadastro_senhas_diferentes
            // The birth date is optional, but a typed one must parse strictly; e.g. 31/02/2000 is
            // rejected.
            nascimento.isNotEmpty() && parseData(nascimento) == null -> R.string.cadastro_data_invalida
            else -> null
        }
        if (erro != null) {
            alert(getString(erro), getString(R.string.cadastro_titulo), ConfirmarClickedDialog).show()
            return
        }

        val usuario = dadosComuns(nome, sobrenome, telefone, nascimento).apply {
            put("email", email.trim())
            put("tipo", "Membro")
            if (pedeSenha) put("senha", senha)
            if (estadoCivilEscolhido == ESTADO_CIVIL_CASADO) {
                // Read straight from the field. Empty or unreadable text sends null, because
                // parseData gives null and formataData(null) is null.
                put("dataAniversarioCasamento", UsuarioRepository.formataData(parseData(binding.casamento.text.toString())))
            }
            // A count that is not a number is sent as null.
            put("qtdeFilhos", binding.qntFilhos.text.toString().toIntOrNull())
            put("camposPersonalizados", camposParaEnvio(viewModel.camposPersonalizadosValue.value))
        }
        // The token is null unless sign-up started from a login bundle.
        viewModel.cadastrar(loginBundle?.loginResponse?.token, usuario)
    }

    /**
     * Update mode (BotaoClickListener): saves the changed data of the logged user.
     */
    fun atualizarClicked(
        campos: List<DynamicFields>?, nome: String, sobrenome: String, telefone: String,
        nascimento: String, casamento: String, filhos: String
    ) {
        // Only the name and birth date are checked; e-mail and password are not on this form.
        val erro = when {
            nome.isBlank() || sobrenome.isBlank() -> R.string.cadastro_nome_vazio
            // An unreadable date would be sent as empty and clear the stored one.
            nascimento.isNotEmpty() && parseData(nascimento) == null -> R.string.cadastro_data_invalida
            else -> null
        }
        if (erro != null) {
            alert(getString(erro), getString(R.string.cadastro_titulo), ConfirmarClickedDialog).show()
            return
        }
        val usuario = dadosComuns(nome, sobrenome, telefone, nascimento).apply {
            // For any other marital status, the wedding date key is absent from the map.
            if (estadoCivilEscolhido == ESTADO_CIVIL_CASADO) {
                put("dataAniversarioCasamento", UsuarioRepository.formataData(parseData(casamento)))
            }
            put("qtdeFilhos", filhos.toIntOrNull())
            put("camposPersonalizados", camposParaEnvio(campos))
        }
        viewModel.atualizar(usuario)
    }

    /**
     * Shared by both modes. Selections that are not made go as null.
     */
    private fun dadosComuns(nome: String, sobrenome: String, telefone: String, nascimento: String) =
        mutableMapOf<String, Any?>(
            "nome" to nome.trim(),
            "sobrenome" to sobrenome.trim(),
            "telefone" to telefone,
            "dataNascimento" to UsuarioRepository.formataData(parseData(nascimento)),
            "estadoCivil" to estadoCivilEscolhido.ifEmpty { null },
            "ocupacao" to ocupacaoEscolhida.ifEmpty { null },
            "congregacao" to congregacaoEscolhida?.id
        ).apply {
            // "foto" is present only when a photo was chosen on this screen, as Base64 JPEG.
            fotoEscolhida?.let { put("foto", fotoBase64(it)) }
        }

    /**
     * Every field is sent, and an unanswered one gets an empty answer. A null list sends an empty
     * list.
     */
    private fun camposParaEnvio(campos: List<DynamicFields>?) =
        campos?.map { CamposSend(it.id, it.resposta ?: "") } ?: emptyList()

    // Photo: camera, gallery or removal (EscolherFotoDialog)

    fun escolherFotoCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            abreCamera()
        } else {
            // The answer arrives in onRequestPermissionsResult, which opens the camera if
            // permission is granted.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_PERMISSAO_CAMERA)
        }
    }

    fun escolherFotoGaleria() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply { type = "image/*" }
        startActivityForResult(Intent.createChooser(intent, getString(R.string.foto_opcao_galeria)), REQUEST_GALERIA)
    }

    /**
     * A saved photo is deleted on the server; a photo only chosen here is just dropped.
     */
    fun removerFotoUsuario() {
        // Cleared first, so a picked photo is never sent with the next save, whichever branch
        // follows.
        fotoEscolhida = null
        // The placeholder appears only once the server confirms, in onDeletaFotoSucess.
        if (modoAtualizacao && Prefs.usuario?.image != null) {
            viewModel.deletarFoto()
        } else {
            binding.foto.setImageResource(R.drawable.ic_usuario_foto)
        }
    }

    fun onDeletaFotoSucess() {
        fotoEscolhida = null
        binding.foto.setImageResource(R.drawable.ic_usuario_foto)
    }

    private fun abreCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        try {
            // startActivityForResult throws when no app handles the capture intent; the user then
            // gets the error toast.
            startActivityForResult(intent, REQUEST_CAMERA)
        } catch (e: Exception) {
            Toast.makeText(this, R.string.foto_erro, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSAO_CAMERA) {
            // An empty result, as from a cancelled request, counts as denied.
            if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) abreCamera()
            else alert(getString(R.string.foto_permissao_negada), null, PermissionsResultDialog).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the current photo as it is.
        if (resultCode != Activity.RESULT_OK || data == null) return
        val foto: Bitmap? = when (requestCode) {
            // Without EXTRA_OUTPUT the camera app hands back a small picture, enough for a profile.
            REQUEST_CAMERA -> data.extras?.get("data") as? Bitmap
            REQUEST_GALERIA -> data.data?.let { uri ->
                try {
                    // Gallery images are scaled down before they are kept and encoded. A decode
                    // failure gives null, which shows the error toast.
                    contentResolver.openInputStream(uri)?.use { reduz(BitmapFactory.decodeStream(it)) }
                } catch (e: Exception) {
                    null
                }
            }
            else -> return
        }
        if (foto == null) {
            Toast.makeText(this, R.string.foto_erro, Toast.LENGTH_SHORT).show()
        } else {
            fotoEscolhida = foto
            binding.foto.setImageBitmap(foto)
        }
    }

    private fun reduz(foto: Bitmap?): Bitmap? {
        if (foto == null) return null
        val maior = maxOf(foto.width, foto.height)
        if (maior <= TAMANHO_FOTO) return foto
        // Scales the longer side to TAMANHO_FOTO and keeps the aspect ratio: 4000x3000 becomes
        // 800x600, while 640x480 is returned unchanged.
        val escala = TAMANHO_FOTO.toFloat() / maior
        return Bitmap.createScaledBitmap(foto, (foto.width * escala).toInt(), (foto.height * escala).toInt(), true)
    }

    private fun fotoBase64(foto: Bitmap): String {
        val saida = ByteArrayOutputStream()
        // JPEG at quality 85. NO_WRAP keeps the Base64 text free of line breaks.
        foto.compress(Bitmap.CompressFormat.JPEG, 85, saida)
        return Base64.encodeToString(saida.toByteArray(), Base64.NO_WRAP)
    }

    // View model events (ViewModelEventsHandler)

    /**
     * Builds one block per custom field of the church: radio buttons, check boxes or a text input.
     */
    fun atualizaCampos(campos: List<DynamicFields>) {
        val holder = binding.camposPersonalizados
        // Rebuilt from scratch on each call, so repeated events do not duplicate the fields.
        holder.removeAllViews()
        campos.forEach { field ->
            holder.addView(TextView(this).apply { text = field.descricao })
            // Options come as one comma-separated string: "A, B,,C" gives A, B and C.
            val opcoes = field.opcoes?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
            // The type is compared in lower case, so "Radio" also matches. Any unknown type gets a
            // text input.
            when (field.tipo.lowercase(Locale.ROOT)) {
                TIPO_RADIO -> {
                    val radioGroup = RadioGroup(this)
                    opcoes.forEach { opcao ->
                        val radio = RadioButton(this).apply {
                            text = opcao
                            // Each button needs its own id for the RadioGroup to keep only one
                            // checked.
                            id = View.generateViewId()
                        }
                        radioGroup.addView(radio)
                        // Checked before the listener is set, so restoring the saved answer does
                        // not fire it.
                        radio.isChecked = field.resposta == opcao
                        radio.setOnCheckedChangeListener(RadioCheckedListener(opcao, this, field, radioGroup))
                    }
                    holder.addView(radioGroup)
                }
                TIPO_CHECKBOX -> {
                    // A checkbox answer is a comma-separated list of options: "A,C" checks A and
                    // C.
                    val marcadas = field.resposta.orEmpty().split(",").map { it.trim() }
                    val checkboxes = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
                    opcoes.forEach { opcao ->
                        val checkBox = CheckBox(this).apply { text = opcao }
                        checkboxes.addView(checkBox)
                        // As with the radios, the listener is set after the initial check.
                        checkBox.isChecked = opcao in marcadas
                        checkBox.setOnCheckedChangeListener(CheckBoxCheckedListener(opcao, this, field, checkboxes))
                    }
                    holder.addView(checkboxes)
                }
                else -> {
                    val texto = EditText(this).apply { setText(field.resposta ?: "") }
                    texto.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(s: Editable?) {
                            // Every keystroke writes the answer into the field object and passes
                            // it to the view model.
                            field.resposta = s.toString()
                            viewModel.alteraResposta(field)
                        }
                    })
                    holder.addView(texto)
                }
            }
        }
    }

    /**
     * After the children are loaded: the count starts at the registered children.
     */
    fun configuraSpinnerQtdeFilhos() {
        val showOpcoes = QtdeFilhosOpcoes(this)
        binding.qntFilhos.setOnClickListener(QtdeFilhosClickListener(showOpcoes))
        binding.qntFilhos.onFocusChangeListener = QtdeFilhosFocusListener(showOpcoes)
        binding.qntFilhosLayout.setEndIconOnClickListener(QtdeFilhosTrailingClickListener(showOpcoes))
        // The count is raised to at least the registered children, never lowered: with 2 children,
        // an empty field or "1" becomes "2".
        val registrados = viewModel.criancasValue.value?.size ?: 0
        val atual = binding.qntFilhos.text.toString().toIntOrNull() ?: 0
        if (atual < registrados) binding.qntFilhos.setText(registrados.toString())
    }

    fun setIgrejaUsuario() {
        val igreja = Prefs.usuario?.igreja?.nome
        binding.igrejaUsuario.text = getString(R.string.cadastro_igreja_usuario, igreja ?: "")
        // Hidden when the stored user has no church name.
        binding.igrejaUsuario.visibility = if (igreja == null) View.GONE else View.VISIBLE
    }

    fun handleCadastroSucesso(usuario: Usuario) {
        alert(
            getString(R.string.cadastro_sucesso_msg, usuario.nome),
            getString(R.string.cadastro_sucesso_titulo),
            CadastroSucessDialogBuilder(this)
        ).show()
    }

    fun showCadastroErrorDialog(msg: String) {
        alert(
            msg.ifEmpty { getString(R.string.generic_request_error_msg) },
            getString(R.string.cadastro_erro),
            CadastroErrorDialogBuilder
        ).show()
    }

    fun onUpdateUsuarioSucess() {
        Toast.makeText(this, R.string.cadastro_atualizado, Toast.LENGTH_SHORT).show()
        finish()
    }

    fun onUpdateUsuarioError(msg: String) {
        alert(
            msg.ifEmpty { getString(R.string.generic_request_error_msg) },
            getString(R.string.cadastro_erro),
            CadastroErrorDialogBuilder
        ).show()
    }

    fun onCongregacaoSucess(congregacoes: List<Congregacao>) {
        this.congregacoes = congregacoes
        // The congregation picker is hidden when the church has no congregations.
        binding.congregacaoLayout.visibility = if (congregacoes.isEmpty()) View.GONE else View.VISIBLE
        val showOpcoes = CongregacaoOpcoes(this)
        binding.congregacao.setOnClickListener(ShowOpcoesClickListener(showOpcoes))
        binding.congregacaoLayout.setEndIconOnClickListener(SecondShowOpcoesClickListener(showOpcoes))
        binding.congregacao.onFocusChangeListener = ShowOpcoesFocusListener(showOpcoes)
    }

    fun configuraEstadoCivilSpinner(lista: List<ObjetoSpinner>) {
        // Each list picker is hidden when its list is empty.
        binding.estadoCivilLayout.visibility = if (lista.isEmpty()) View.GONE else View.VISIBLE
        val showOpcoes = EstadoCivilOpcoes(this, lista)
        binding.estadoCivil.setOnClickListener(EstadoCivilClickListener(showOpcoes))
        binding.estadoCivil.onFocusChangeListener = EstadoCivilFocusListener(showOpcoes)
        binding.estadoCivilLayout.setEndIconOnClickListener(EstadoCivilTrailingClickListener(showOpcoes))
    }

    fun configuraOcupacaoSpinner(lista: List<ObjetoSpinner>) {
        binding.ocupacaoLayout.visibility = if (lista.isEmpty()) View.GONE else View.VISIBLE
        val showOpcoes = OcupacaoOpcoes(this, lista)
        binding.ocupacao.setOnClickListener(OcupacaoClickListener(showOpcoes))
        binding.ocupacao.onFocusChangeListener = OcupacaoFocusListener(showOpcoes)
        binding.ocupacaoLayout.setEndIconOnClickListener(OcupacaoTrailingClickListener(showOpcoes))
    }

    // Children and addresses of the user (update mode)

    private fun mostraFilhos(criancas: List<FilhoUsuario>) {
        // A new adapter is set on every update of the children list.
        binding.listaFilhos.adapter = RecyclerAdapter(this, criancas) { crianca ->
            mostraOpcoes(
                editar = { startActivity<CadastroFilhosActivity>("crianca" to crianca) },
                excluir = { dialog -> viewModel.deletarCrianca(crianca, dialog) },
                cancelar = { dialog -> FilhoOpcoesClickListener(dialog) }
            )
        }
        binding.listaFilhos.visibility = if (criancas.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun mostraEnderecos(enderecos: List<EnderecoUsuario>) {
        val lista = binding.listaEnderecos
        // Cleared first, then one row is inflated per address, so an update replaces the list.
        lista.removeAllViews()
        enderecos.forEach { endereco ->
            val item = LayoutInflater.from(this).inflate(R.layout.item_endereco, lista, false)
            item.findViewById<TextView>(R.id.textoEndereco).text = textoEndereco(endereco)
            item.setOnClickListener {
                mostraOpcoes(
                    editar = { startActivity<CadastroEnderecoActivity>("endereco" to endereco) },
                    excluir = { dialog -> viewModel.deletarEndereco(endereco, dialog) },
                    cancelar = { dialog -> EnderecoOpcoesClickListener(dialog) }
                )
            }
            lista.addView(item)
        }
    }

    /**
     * Sheet with edit / delete / cancel for one child or address. A deletion closes the sheet only
     * when the server confirms it.
     */
    private fun mostraOpcoes(
        editar: () -> Unit,
        excluir: (BottomSheetDialog) -> Unit,
        cancelar: (BottomSheetDialog) -> View.OnClickListener
    ) {
        val dialog = BottomSheetDialog(this)
        // Inflated with no parent, because the sheet becomes the parent in setContentView.
        val view = LayoutInflater.from(this).inflate(R.layout.bottomsheet_opcoes_cadastro, null)
        view.findViewById<Button>(R.id.btnEditar).setOnClickListener {
            dialog.dismiss()
            editar()
        }
        // Delete leaves the sheet open; the view model gets the dialog and closes it on success.
        view.findViewById<Button>(R.id.btnExcluir).setOnClickListener { excluir(dialog) }
        view.findViewById<Button>(R.id.btnCancelar).setOnClickListener(cancelar(dialog))
        dialog.setContentView(view)
        dialog.show()
    }

    private fun loadingDialogObserver(loading: Boolean) {
        // While loading stays true the open dialog is reused, so repeated true values show only
        // one. false dismisses it and drops the reference.
        loadingDialog = if (loading) {
            loadingDialog ?: indeterminateProgressDialog(R.string.aguarde, init = LoadingDialogObserver)
        } else {
            loadingDialog?.dismiss()
            null
        }
    }

    private fun parseData(texto: String): Date? = try {
        // isLenient = false rejects impossible dates instead of rolling them over: 31/02 would
        // otherwise move into March.
        SimpleDateFormat(getString(R.string.data_format_dia_mes_ano), Locale.getDefault()).apply { isLenient = false }.parse(texto)
    } catch (e: Exception) {
        null
    }

    /**
     * Dates come from the server as midnight UTC, so they are shown in UTC to keep the day.
     */
    private fun formataData(data: Date?): String = data?.let {
        SimpleDateFormat(getString(R.string.data_format_dia_mes_ano), Locale.getDefault())
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(it)
    } ?: ""

    companion object {
        /**
         * These request codes only need to be distinct within this activity.
         */
        private const val REQUEST_CAMERA = 301
        private const val REQUEST_GALERIA = 302
        private const val REQUEST_PERMISSAO_CAMERA = 303
        /**
         * The maximum side length, in pixels, that reduz allows for a gallery image.
         */
        private const val TAMANHO_FOTO = 800
        /**
         * Compared with the id of the chosen marital-status option, not with its label.
         */
        private const val ESTADO_CIVIL_CASADO = "1"
        private const val TIPO_RADIO = "radio"
        private const val TIPO_CHECKBOX = "checkbox"

        /**
         * One line per address, e.g. "Rua A, 10 - Centro, São Paulo/SP".
         */
        fun textoEndereco(endereco: EnderecoUsuario): String {
            // A blank complement is left out, and so is a blank city or state: with neither, the
            // text is just the street.
            val complemento = endereco.complemento?.takeIf { it.isNotBlank() }?.let { " - $it" } ?: ""
            val cidade = listOfNotNull(endereco.cidade, endereco.estado).filter { it.isNotBlank() }.joinToString("/")
            return endereco.logradouro + complemento + if (cidade.isEmpty()) "" else ", $cidade"
        }
    }
}
