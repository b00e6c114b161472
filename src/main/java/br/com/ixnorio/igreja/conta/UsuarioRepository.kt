package br.com.ixnorio.igreja.conta

import br.com.ixnorio.igreja.api.API
import br.com.ixnorio.igreja.api.ResponseUsuarios
import br.com.ixnorio.igreja.utils.Prefs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Account calls of the logged user: login, the user's church record, addresses, children,
 * documents and the visitor search. Every member suspends and throws on a failed request; tokens
 * are passed raw and sent as "Bearer <token>". The church is always Prefs.idIgreja360 and the user
 * id the platform (360) user's id.
 */
class UsuarioRepository @Inject constructor(private val apiService: API) {

    suspend fun login(email: String, senha: String): LoginResponse =
        apiService.login(mapOf("email" to email, "senha" to senha))

    /**
     * Takes the token as an argument instead of reading Prefs.token, because during login the
     * token is stored only after the church user is found.
     */
    suspend fun getUsuario360(token: String): Usuario360 = apiService.getUsuario360("Bearer $token").user

    /**
     * Returns the church's users for this platform user id; callers use only the first one.
     */
    suspend fun getUsuario(token: String, idUsuario: Int): ResponseUsuarios =
        apiService.getUsuario("Bearer $token", Prefs.idIgreja360, idUsuario)

    suspend fun getPaises(): List<ObjetoSpinnerPais> = apiService.getPaises().paises

    suspend fun cadastrarEndereco(endereco: Map<String, Any?>) =
        apiService.cadastrarEndereco(bearer(), Prefs.idIgreja360, idUsuario(), endereco)

    suspend fun atualizarEndereco(id: Int, endereco: Map<String, Any?>) =
        apiService.atualizarEndereco(bearer(), Prefs.idIgreja360, idUsuario(), id, endereco)

    suspend fun cadastrarCrianca(crianca: Map<String, Any?>) =
        apiService.cadastrarCrianca(bearer(), Prefs.idIgreja360, idUsuario(), crianca)

    suspend fun alterarCrianca(id: Int, crianca: Map<String, Any?>) =
        apiService.alterarCrianca(bearer(), Prefs.idIgreja360, idUsuario(), id, crianca)

    /**
     * Church users whose name or e-mail contains busca, or whose e-mail is email.
     */
    suspend fun buscaUsuarios(busca: String?, email: String?): List<Usuario> =
        apiService.buscaUsuarios(bearer(), Prefs.idIgreja360, busca, email).usuarios

    /**
     * Takes the token and user id as arguments, unlike the write calls, which always act on the
     * logged user from Prefs.
     */
    suspend fun getUserDocuments(token: String, userId: Int): ResponseDocumentos =
        apiService.getDocumentosUsuario("Bearer $token", Prefs.idIgreja360, userId)

    /**
     * Changes only the fields given in dados and returns the user as the server now has it.
     */
    suspend fun atualizarUsuario(dados: Map<String, Any?>): Usuario =
        apiService.atualizarUsuario(bearer(), Prefs.idIgreja360, idUsuario(), mapOf("usuario" to dados)).usuario

    /**
     * tipo is a document label, e.g. "CPF" as sent by UsuarioViewModel.
     */
    suspend fun cadastrarDocumento(tipo: String, numero: String) =
        apiService.cadastrarDocumento(bearer(), Prefs.idIgreja360, idUsuario(), mapOf("tipo" to tipo, "numero" to numero))

    /**
     * Read from Prefs at every call, so a token stored after this repository was built is still
     * used.
     */
    private fun bearer() = "Bearer ${Prefs.token ?: ""}"

    /**
     * With no stored platform user the id becomes 0.
     */
    private fun idUsuario() = Prefs.user?.id ?: 0

    companion object {
        /**
         * Dates go to the server as the calendar day the user typed, e.g. "2000-12-31".
         */
        fun formataData(data: Date?): String? =
            data?.let { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it) }
    }
}
