package br.com.ixnorio.igreja.conta.cadastro

import br.com.ixnorio.igreja.api.API
import br.com.ixnorio.igreja.api.ResponseUsuarios
import br.com.ixnorio.igreja.congregacao.Congregacao
import br.com.ixnorio.igreja.conta.CheckEmailResponse
import br.com.ixnorio.igreja.conta.ListaUsuariosCheck
import br.com.ixnorio.igreja.conta.ObjetoSpinner
import br.com.ixnorio.igreja.conta.ResponseCriancas
import br.com.ixnorio.igreja.conta.ResponseEnderecos
import br.com.ixnorio.igreja.conta.ResponseEstadoCivil
import br.com.ixnorio.igreja.conta.Usuario
import br.com.ixnorio.igreja.database.local.LocalDB
import br.com.ixnorio.igreja.eventos.cartoes.CartoesDao
import br.com.ixnorio.igreja.pagamento.CartaoUsuario
import br.com.ixnorio.igreja.pagamento.PortadorCartao
import br.com.ixnorio.igreja.utils.Prefs
import javax.inject.Inject
import kotlinx.coroutines.flow.first

/**
 * Calls of the sign-up and account screens and the user's saved cards. Every member suspends and
 * throws on a failed request. Tokens given by callers are raw and sent as "Bearer <token>"; the
 * church is Prefs.idIgreja360 and user ids are the platform (360) user's id.
 */
class UserRepository @Inject constructor(private val apiService: API) {

    /**
     * The saved cards are kept in the local database; the list screens observe it.
     */
    val cartoesDao: CartoesDao by lazy { LocalDB.igrejaDatabase.cartoesDaO() }

    suspend fun getUsuariosByEmail(email: String): CheckEmailResponse = apiService.getUsuariosByEmail(email)

    suspend fun getIgrejasByEmail(email: String): ListaUsuariosCheck =
        apiService.getIgrejasByEmail(Prefs.idIgreja360, email)

    /**
     * Unlike the other calls, the church comes from the caller here, not from Prefs.idIgreja360.
     */
    suspend fun recuperarSenha(email: String, idIgreja: Int): String =
        apiService.recuperarSenha(mapOf("email" to email, "idIgreja" to idIgreja))

    suspend fun getUsuario(token: String, idUsuario: Int): ResponseUsuarios =
        apiService.getUsuario("Bearer $token", Prefs.idIgreja360, idUsuario)

    suspend fun getEnderecosUser(token: String, idUsuario: Int): ResponseEnderecos =
        apiService.getEnderecosUsuario("Bearer $token", Prefs.idIgreja360, idUsuario)

    suspend fun getCriancasUser(token: String, idUsuario: Int): ResponseCriancas =
        apiService.getCriancasUsuario("Bearer $token", Prefs.idIgreja360, idUsuario)

    suspend fun getEstadosCivis(): ResponseEstadoCivil = apiService.getEstadosCivis(Prefs.idIgreja360)

    suspend fun getOcupacoes(): List<ObjetoSpinner> = apiService.getOcupacoes(Prefs.idIgreja360).ocupacoes

    /**
     * A response without the list gives an empty list, not null.
     */
    suspend fun getCongregacoes(): List<Congregacao> =
        apiService.getCongregacoes(Prefs.idIgreja360).congregacoes ?: emptyList()

    suspend fun getCamposIgreja(): List<DynamicFields> =
        apiService.getCamposIgreja(Prefs.idIgreja360).camposPersonalizados

    suspend fun getCamposUsuario(token: String, idUsuario: Int): List<DynamicAwnser> =
        apiService.getCamposUsuario("Bearer $token", Prefs.idIgreja360, idUsuario).fieldAwnsers

    /**
     * Creates the church user (and the platform account when the e-mail has none). With a token
     * the platform account is the logged one and no password is sent.
     */
    suspend fun cadastrarUsuario(token: String?, usuario: Map<String, Any?>): Usuario =
        apiService.cadastrarUsuario(token?.let { "Bearer $it" }, Prefs.idIgreja360, mapOf("usuario" to usuario)).usuario

    /**
     * The fields go wrapped under "usuario", as in cadastrarUsuario.
     */
    suspend fun atualizarUsuario(token: String, idUsuario: Int, usuario: Map<String, Any?>): Usuario =
        apiService.atualizarUsuario("Bearer $token", Prefs.idIgreja360, idUsuario, mapOf("usuario" to usuario)).usuario

    suspend fun deletarFotoUsuario(token: String, idUsuario: Int): Usuario =
        apiService.deletarFotoUsuario("Bearer $token", Prefs.idIgreja360, idUsuario).usuario

    suspend fun deletarEndereco(token: String, idUsuario: Int, idEndereco: Int) =
        apiService.deletarEndereco("Bearer $token", Prefs.idIgreja360, idUsuario, idEndereco)

    suspend fun deletarCrianca(token: String, idUsuario: Int, idCrianca: Int) =
        apiService.deletarCrianca("Bearer $token", Prefs.idIgreja360, idUsuario, idCrianca)

    /**
     * Moves the logged user to another church of the organization.
     */
    suspend fun trocaIgrejaUsuario(idIgreja: Int) {
        // This uses the stored token and user, not a token from the caller.
        apiService.trocaIgrejaUsuario(bearer(), idIgreja, idUsuario())
    }

    /**
     * Replaces the stored cards with the server's list, keeping which one was chosen last.
     */
    suspend fun getCartoesUsuario() {
        // The request comes first, so if it throws, the stored cards are left untouched.
        val cartoes = apiService.getCartoesUsuario(bearer(), Prefs.idIgreja360, idUsuario()).cartoes
        // Read the chosen card before the delete below, or it would always be lost. If that card
        // is no longer on the server, no card comes back as chosen.
        val escolhido = cartoesDao.getCartoesUsuario().first().firstOrNull { it.isCartaoEscolhido }?.id
        cartoesDao.deleteAllCartoesUsuario()
        cartoesDao.insertCartoesUsuario(cartoes.map { it.copy(isCartaoEscolhido = it.id == escolhido) })
    }

    suspend fun deleteCartaoUsuario(cartaoUsuario: CartaoUsuario) {
        // The server delete comes first, so if it throws, the local row stays and the list still
        // shows the card.
        apiService.deletarCartao(bearer(), Prefs.idIgreja360, idUsuario(), cartaoUsuario.id)
        cartoesDao.deleteCartaoUsuario(cartaoUsuario.id)
    }

    /**
     * Marks this card as the chosen one and every other stored card as not chosen.
     */
    suspend fun updateCartaoUsuarioAsEscolhido(cartaoUsuario: CartaoUsuario) {
        // This is local only and nothing is sent to the server. getCartoesUsuario carries the
        // choice across refreshes.
        cartoesDao.setCartaoEscolhido(cartaoUsuario.id)
    }

    /**
     * Saves a new card with the server (token is the card's hash from the gateway) and stores it.
     */
    suspend fun cadastrarCartao(
        portadorCartao: PortadorCartao,
        token: String,
        cvv: String,
        codigoPostal: String,
        validade: String,
        cartaoMaskedNumber: String
    ) {
        val cartao = apiService.cadastrarCartao(
            bearer(), Prefs.idIgreja360, idUsuario(), mapOf(
                "portador" to portadorCartao,
                "token" to token,
                "cvv" to cvv,
                "codigoPostal" to codigoPostal,
                "validade" to validade,
                "cartao" to cartaoMaskedNumber
            )
        )
        // Only the new card is inserted; the other stored cards stay as they were.
        cartoesDao.insertCartoesUsuario(listOf(cartao))
    }

    suspend fun deletarCartoesLocalDB() {
        // Only the stored rows go; the server's cards are not touched.
        cartoesDao.deleteAllCartoesUsuario()
    }

    /**
     * Prefs is read at each call, so a token stored after login is used without a new repository.
     */
    private fun bearer() = "Bearer ${Prefs.token ?: ""}"

    /**
     * This is read at each call and is 0 while Prefs.user is null.
     */
    private fun idUsuario() = Prefs.user?.id ?: 0
}
