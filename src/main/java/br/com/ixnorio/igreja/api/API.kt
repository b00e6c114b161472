package br.com.ixnorio.igreja.api

import android.util.Log
import br.com.ixnorio.igreja.conta.CheckEmailResponse
import br.com.ixnorio.igreja.conta.ClientesResponse
import br.com.ixnorio.igreja.conta.ListaUsuariosCheck
import br.com.ixnorio.igreja.conta.LoginResponse
import br.com.ixnorio.igreja.conta.ResponseCriancas
import br.com.ixnorio.igreja.conta.ResponseDocumentos
import br.com.ixnorio.igreja.conta.ResponseEnderecos
import br.com.ixnorio.igreja.conta.ResponseEstadoCivil
import br.com.ixnorio.igreja.conta.ResponseOcupacoes
import br.com.ixnorio.igreja.conta.ResponsePais
import br.com.ixnorio.igreja.conta.Usuario360Response
import br.com.ixnorio.igreja.conta.cadastro.CamposIgrejaResponse
import br.com.ixnorio.igreja.conta.cadastro.CamposUserResponse
import br.com.ixnorio.igreja.conta.cartoesusuario.ResponseCartoesUsuario
import br.com.ixnorio.igreja.cultos.Culto
import br.com.ixnorio.igreja.cultos.ResponseAoVivo
import br.com.ixnorio.igreja.cultos.ResponseCultos
import br.com.ixnorio.igreja.ebd.EDBCollections
import br.com.ixnorio.igreja.eventos.Evento
import br.com.ixnorio.igreja.eventos.EventoBusiness
import br.com.ixnorio.igreja.eventos.parcelamento.ParcelasResponse
import br.com.ixnorio.igreja.igreja.IgrejaInfo
import br.com.ixnorio.igreja.igreja.Modulo
import br.com.ixnorio.igreja.louvor.ResponseLouvor
import br.com.ixnorio.igreja.main.ItemMenu
import br.com.ixnorio.igreja.ministerios.Ministerio
import br.com.ixnorio.igreja.noticias.Noticia
import br.com.ixnorio.igreja.oracoes.Oracao
import br.com.ixnorio.igreja.pagamento.CartaoUsuario
import br.com.ixnorio.igreja.projetos.ProjetoSocial
import br.com.ixnorio.igreja.utils.servidor
import br.com.ixnorio.igreja.videos.ResponseVideos

import com.google.gson.GsonBuilder

import java.util.Locale

import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The church's admin API. Calls that take a token get the whole header value ("Bearer <token>");
 * public church content (info, menu, videos, songs) is read without one.
 */
interface API {

    /**
     * Retorna os ministérios da igreja
     */
    @GET("api/v1/igreja/{idIgreja}/ministerios")
    fun getMinisterios(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int
    ): Call<List<Ministerio>>

    @GET("api/v1/igreja/{idIgreja}/ministerio/{idMinisterio}")
    fun getMinisterio(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idMinisterio") idMinisterio: Int
    ): Call<Ministerio>

    @GET("api/v1/igreja/{idIgreja}/projeto-social/{idProjeto}")
    fun getProjetoSocial(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idProjeto") idProjeto: Int
    ): Call<ProjetoSocial>

    /**
     * Retorna os cultos ao vivo e o vídeo ao vivo da igreja
     */
    @GET("api/v1/igreja/{idIgreja}/ao-vivo")
    fun getAoVivo(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int
    ): Call<ResponseAoVivo>

    @GET("api/v1/igreja/{idIgreja}/cultos")
    fun getCultos(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int
    ): Call<ResponseCultos>

    @GET("api/v1/igreja/{idIgreja}/culto/{idCulto}")
    fun getCulto(
        @Header("Authorization") token: String, @Path("idCulto") idCulto: Int,
        @Path("idIgreja") idIgreja: Int
    ): Call<Culto>

    @GET("api/v1/igreja/{idIgreja}/videos")
    fun getVideos(@Path("idIgreja") idIgreja: Int): Call<ResponseVideos>

    /**
     * A suspend method returns the decoded body itself. A non-2xx status throws HttpException
     * instead, so callers need a try/catch where the Call methods hand back a Response to inspect.
     */
    @GET("api/v1/igreja/{idIgreja}/louvores")
    suspend fun getLouvores(@Path("idIgreja") idIgreja: Int): ResponseLouvor

    /**
     * Episódios do podcast da igreja; idAnchor names the show (left out when null). Both values
     * are query parameters, since Retrofit allows no @Path after a @Query.
     */
    @GET("api/v1/podcasts")
    fun getPodcasts(
        @Query("anchor") idAnchor: String?, @Query("idIgreja") idIgreja: Int
    ): Call<ResponsePodcast>

    /**
     * Retorna os dados e as configurações da igreja
     */
    @GET("api/v1/igreja/{idIgreja}")
    fun getInfoIgreja(@Path("idIgreja") idIgreja: Int): Call<IgrejaInfo>

    @GET("api/v1/igreja/{idIgreja}/menu")
    fun getMenu(@Path("idIgreja") idIgreja: Int): Call<List<ItemMenu>>

    /**
     * A null page or limit leaves that query parameter out, so the server sends the whole list.
     */
    @GET("api/v1/igreja/{idIgreja}/notificacoes")
    fun getNotificacoes(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Query("page") page: Int?, @Query("limit") limit: Int?
    ): Call<ResponseNotificacoes>

    @GET("api/v1/igreja/{idIgreja}/locais")
    fun getLocaisIgrejas(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int
    ): Call<ResponseLocaisIgrejas>

    @GET("api/v1/igreja/{idIgreja}/modulos")
    fun getModulos(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int
    ): Call<List<Modulo>>

    /**
     * Retorna as células da igreja; with usuario only that user's cells, with busca only the
     * cells matching the text.
     */
    @GET("api/v1/igreja/{idIgreja}/celulas")
    fun getCelulas(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Query("usuario") usuario: Int? = null, @Query("page") page: Int,
        @Query("limit") limit: Int, @Query("busca") busca: String? = null
    ): Call<ResponseCelulas>

    @GET("api/v1/igreja/{idIgreja}/celula/{idCelula}")
    fun getCelula(
        @Header("Authorization") token: String, @Path("idCelula") idCelula: Int,
        @Path("idIgreja") idIgreja: Int
    ): Call<ResponseCelula>

    /**
     * Pede a participação na célula; body {"celula": idCelula}
     */
    @POST("api/v1/igreja/{idIgreja}/celula/solicitacao")
    fun participarCelula(
        @Header("Authorization") token: String, @Body body: @JvmSuppressWildcards Map<String, Any>,
        @Path("idIgreja") idIgreja: Int
    ): Call<ResponseSolicitacaoCelula>

    @GET("api/v1/igreja/{idIgreja}/celula/{idCelula}/reunioes")
    fun getReunioesCelula(
        @Header("Authorization") token: String, @Path("idCelula") idCelula: Int,
        @Path("idIgreja") idIgreja: Int
    ): Call<ResponseReunioes>

    @GET("api/v1/igreja/{idIgreja}/celula/{idCelula}/participantes")
    fun getParticipantes(
        @Header("Authorization") token: String, @Path("idCelula") idCelula: Int,
        @Path("idIgreja") idIgreja: Int
    ): Call<ResponseParticipantes>

    /**
     * All three ids are Int, and the parameter order (idCelula, idReuniao, idIgreja) differs from
     * the URL's. Swapping two of them still compiles and sends the wrong ids.
     */
    @GET("api/v1/igreja/{idIgreja}/celula/{idCelula}/reuniao/{idReuniao}")
    fun getDetalhesReuniaoCelula(
        @Header("Authorization") token: String, @Path("idCelula") idCelula: Int,
        @Path("idReuniao") idReuniao: Int, @Path("idIgreja") idIgreja: Int
    ): Call<ResponseReuniao>

    /**
     * Registra uma nova reunião da célula
     */
    @POST("api/v1/igreja/{idIgreja}/celula/{idCelula}/reuniao")
    fun getReportarReuniao(
        @Header("Authorization") token: String, @Path("idCelula") idCelula: Int,
        @Path("idIgreja") idIgreja: Int, @Body body: @JvmSuppressWildcards Map<String, Any>
    ): Call<ResponseReuniaoRegistro>

    /**
     * Altera o registro de uma reunião existente
     */
    @PUT("api/v1/igreja/{idIgreja}/celula/{idCelula}/reuniao/{idReuniao}")
    fun getEditarReportarReuniao(
        @Header("Authorization") token: String, @Path("idCelula") idCelula: Int,
        @Path("idReuniao") idReuniao: Int, @Path("idIgreja") idIgreja: Int,
        @Body body: @JvmSuppressWildcards Map<String, Any>
    ): Call<ResponseReuniaoRegistro>

    @GET("api/v1/igreja/{idIgreja}/estudos")
    fun getEstudo(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int
    ): Call<ResponseEstudo>

    /**
     * Cadastra um usuário (visitante); body {"usuario": {...}}. The body comes back as text, and
     * the caller parses it.
     */
    @POST("api/v1/igreja/{idIgreja}/usuario")
    fun cadastraUsuario(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Body body: @JvmSuppressWildcards Map<String, Any>
    ): Call<String>

    /**
     * Igrejas da organização; with latitude and longitude the server fills the distance of each
     * church and orders the list by it.
     */
    @GET("api/v1/organizacao/igrejas")
    suspend fun getIgrejasFromOrganizacao(
        @Query("busca") busca: String, @Query("latitude") latitude: Double?,
        @Query("longitude") longitude: Double?
    ): ClientesResponse

    @GET("api/v1/igreja/{idIgreja}/identidade-visual")
    suspend fun getIdentidadeVisual(@Path("idIgreja") idIgreja: Int): ResponseIgrejaVisual

    @GET("api/v1/igreja/{idIgreja}/metodos-pagamento")
    suspend fun getMetodosPagamento(@Path("idIgreja") idIgreja: Int): ResponseGateways

    /**
     * Same URL as getEvento. This form suspends and returns the Evento, throwing on a non-2xx
     * status.
     */
    @GET("api/v1/igreja/{idIgreja}/evento/{idEvento}")
    suspend fun buscaEvento(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idEvento") idEvento: Int
    ): Evento

    /**
     * Ingressos do usuário no evento, in "inscricoes"
     */
    @GET("api/v1/igreja/{idIgreja}/evento/{idEvento}/inscricoes")
    suspend fun buscaIngressosEvento(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idEvento") idEvento: Int
    ): ResponseInscricao

    /**
     * This read goes through POST with no event id in the path. Everything the server needs
     * travels in the EventoBusiness body, which Gson writes as JSON.
     */
    @POST("api/v1/igreja/{idIgreja}/evento/parcelas")
    suspend fun buscaParcelasEvento(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Body eventoBusiness: EventoBusiness
    ): ParcelasResponse

    /**
     * News are read without a token, as are getNoticia, the EBD lessons and the devotionals below.
     */
    @GET("api/v1/igreja/{idIgreja}/noticias")
    fun getNoticias(@Path("idIgreja") idIgreja: Int): Call<ResponseNoticias>

    @GET("api/v1/igreja/{idIgreja}/noticia/{idNoticia}")
    fun getNoticia(
        @Path("idIgreja") idIgreja: Int, @Path("idNoticia") idNoticia: Int
    ): Call<Noticia>

    @GET("api/v1/igreja/{idIgreja}/ebd")
    fun getEBDs(@Path("idIgreja") idIgreja: Int): Call<ResponseEDB>

    @GET("api/v1/igreja/{idIgreja}/ebd/{idEBD}")
    fun getEBD(@Path("idIgreja") idIgreja: Int, @Path("idEBD") idEBD: Int): Call<EDBCollections>

    @GET("api/v1/igreja/{idIgreja}/devocionais")
    fun getDevocionais(@Path("idIgreja") idIgreja: Int): Call<ResponseDevocionais>

    /**
     * Eventos da igreja (próximos primeiro); a null page or limit brings them all
     */
    @GET("api/v1/igreja/{idIgreja}/eventos")
    fun getEventos(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Query("page") page: Int?, @Query("limit") limit: Int?
    ): Call<ResponseEventos>

    /**
     * Call form of buscaEvento; both hit the same URL.
     */
    @GET("api/v1/igreja/{idIgreja}/evento/{idEvento}")
    fun getEvento(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idEvento") idEvento: Int
    ): Call<Evento>

    /**
     * Eventos em que o usuário tem ingressos
     */
    @GET("api/v1/igreja/{idIgreja}/usuario/eventos")
    fun getEventosUsuarioInscrito(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int
    ): Call<ResponseEventos>

    /**
     * Same URL as buscaIngressosEvento. A GET here reads the user's tickets, and the POST in
     * fazerInscricaoEvento creates them.
     */
    @GET("api/v1/igreja/{idIgreja}/evento/{idEvento}/inscricoes")
    fun getIngressosUsuarioEvento(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idEvento") idEvento: Int
    ): Call<ResponseInscricao>

    /**
     * Inscrição no evento; body {"ingressos": [...], "valorTaxa", "pagamento"} (no pagamento: free)
     */
    @POST("api/v1/igreja/{idIgreja}/evento/{idEvento}/inscricoes")
    fun fazerInscricaoEvento(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idEvento") idEvento: Int, @Body body: @JvmSuppressWildcards Map<String, Any>
    ): Call<ResponseInscricao>

    /**
     * Troca o nome de quem usa o ingresso; body {"utilizador": nome}
     */
    @PUT("api/v1/igreja/{idIgreja}/inscricao/{idInscricao}")
    fun editarUtilizadorIngresso(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idInscricao") idInscricao: Int, @Body body: Map<String, String>
    ): Call<ResponseInscricao>

    /**
     * Cancelling goes by the inscription id alone, with no event id, and answers with a
     * ResponseInscricao like the other ticket calls.
     */
    @DELETE("api/v1/igreja/{idIgreja}/inscricao/{idInscricao}")
    fun cancelarInscricaoEvento(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idInscricao") idInscricao: Int
    ): Call<ResponseInscricao>

    /**
     * idEvento and idInscricao are both Int path values, so passing them in the wrong order still
     * compiles.
     */
    @GET("api/v1/igreja/{idIgreja}/evento/{idEvento}/inscricao/{idInscricao}/conteudos")
    fun getConteudoExclusivo(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idEvento") idEvento: Int, @Path("idInscricao") idInscricao: Int
    ): Call<ResponseConteudoExclusivo>

    /**
     * Mural de oração, mais recentes primeiro
     */
    @GET("api/v1/igreja/{idIgreja}/oracoes")
    fun getOracoes(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Query("page") page: Int, @Query("limit") limit: Int
    ): Call<List<Oracao>>

    @GET("api/v1/igreja/{idIgreja}/oracao/{idOracao}")
    fun getOracao(
        @Header("Authorization") token: String, @Path("idOracao") idOracao: Int,
        @Path("idIgreja") idIgreja: Int
    ): Call<Oracao>

    /**
     * "Estou orando"; body {"usuario": id}
     */
    @POST("api/v1/igreja/{idIgreja}/oracao/{idOracao}/orando")
    fun curtirOracao(
        @Header("Authorization") token: String, @Path("idOracao") idOracao: Int,
        @Path("idIgreja") idIgreja: Int, @Body body: Map<String, Int>
    ): Call<Response>

    /**
     * Undoes curtirOracao. The user id that went in that POST body goes in the path here.
     */
    @DELETE("api/v1/igreja/{idIgreja}/oracao/{idOracao}/orando/{idUsuario}")
    fun descurtirOracao(
        @Header("Authorization") token: String, @Path("idOracao") idOracao: Int,
        @Path("idIgreja") idIgreja: Int, @Path("idUsuario") idUsuario: Int
    ): Call<Response>

    /**
     * body {"usuario": id, "mensagem": texto}
     */
    @POST("api/v1/igreja/{idIgreja}/oracao/{idOracao}/mensagem")
    fun enviarMensagemOracao(
        @Header("Authorization") token: String, @Path("idOracao") idOracao: Int,
        @Path("idIgreja") idIgreja: Int, @Body body: @JvmSuppressWildcards Map<String, Any>
    ): Call<Response>

    @DELETE("api/v1/igreja/{idIgreja}/oracao/{idOracao}")
    fun apagarOracao(
        @Header("Authorization") token: String, @Path("idOracao") idOracao: Int,
        @Path("idIgreja") idIgreja: Int
    ): Call<Response>

    /**
     * Novo pedido de oração: the text fields as form parts, the picture as the "imagem" part
     */
    @Multipart
    @POST("api/v1/igreja/{idIgreja}/oracao")
    fun cadastrarOracao(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @PartMap campos: @JvmSuppressWildcards Map<String, RequestBody>,
        @Part imagem: MultipartBody.Part?
    ): Call<Response>

    /**
     * Pedido de oração sem login; body {"nome", "cidade", "estado", "motivo", "descricao"}
     */
    @POST("api/v1/igreja/{idIgreja}/pedido-oracao")
    fun cadastrarOracaoAnonima(
        @Path("idIgreja") idIgreja: Int, @Body body: @JvmSuppressWildcards Map<String, Any>
    ): Call<Response>

    @GET("api/v1/igreja/{idIgreja}/oracao-motivos")
    fun getMotivosOracao(@Path("idIgreja") idIgreja: Int): Call<ResponseMotivosOracao>

    /**
     * O versículo do dia, as plain text
     */
    @GET("api/v1/igreja/{idIgreja}/versiculo")
    fun getVersiculo(@Path("idIgreja") idIgreja: Int): Call<String>

    /**
     * Login na conta da plataforma; body {"email", "senha"}
     */
    @POST("api/v1/auth/login")
    suspend fun login(@Body body: @JvmSuppressWildcards Map<String, Any?>): LoginResponse

    /**
     * The platform account behind the token, with no church in the path. getUsuario gives the same
     * person's record within one church.
     */
    @GET("api/v1/auth/me")
    suspend fun getUsuario360(@Header("Authorization") token: String): Usuario360Response

    /**
     * Contas da plataforma com esse e-mail
     */
    @GET("api/v1/auth/usuarios")
    suspend fun getUsuariosByEmail(@Query("email") email: String): CheckEmailResponse

    /**
     * body {"email", "idIgreja"}; the answer is text
     */
    @POST("api/v1/auth/recuperar-senha")
    suspend fun recuperarSenha(@Body body: @JvmSuppressWildcards Map<String, Any?>): String

    /**
     * Usuários da igreja com esse e-mail
     */
    @GET("api/v1/igreja/{idIgreja}/usuarios/verifica")
    suspend fun getIgrejasByEmail(
        @Path("idIgreja") idIgreja: Int, @Query("email") email: String
    ): ListaUsuariosCheck

    /**
     * O registro do usuário da plataforma como usuário da igreja (empty list: none)
     */
    @GET("api/v1/igreja/{idIgreja}/usuario360/{idUsuario}")
    suspend fun getUsuario(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idUsuario") idUsuario: Int
    ): ResponseUsuarios

    /**
     * Cadastro do usuário na igreja; body {"usuario": {...}}. Without token (header left out) the
     * platform account is created or checked with the password sent.
     */
    @POST("api/v1/igreja/{idIgreja}/cadastro")
    suspend fun cadastrarUsuario(
        @Header("Authorization") token: String?, @Path("idIgreja") idIgreja: Int,
        @Body body: @JvmSuppressWildcards Map<String, Any?>
    ): ResponseUsuario

    /**
     * Altera só os campos enviados; body {"usuario": {...}}
     */
    @PUT("api/v1/igreja/{idIgreja}/usuario360/{idUsuario}")
    suspend fun atualizarUsuario(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idUsuario") idUsuario: Int, @Body body: @JvmSuppressWildcards Map<String, Any?>
    ): ResponseUsuario

    @DELETE("api/v1/igreja/{idIgreja}/usuario360/{idUsuario}/foto")
    suspend fun deletarFotoUsuario(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idUsuario") idUsuario: Int
    ): ResponseUsuario

    /**
     * Muda a igreja do usuário para idIgreja
     */
    @PUT("api/v1/igreja/{idIgreja}/usuario360/{idUsuario}/troca-igreja")
    suspend fun trocaIgrejaUsuario(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idUsuario") idUsuario: Int
    ): ResponseUsuario

    /**
     * Busca de usuários da igreja: nome ou e-mail contendo busca, ou e-mail igual a email
     */
    @GET("api/v1/igreja/{idIgreja}/usuarios")
    suspend fun buscaUsuarios(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Query("busca") busca: String?, @Query("email") email: String?
    ): ResponseUsuarios

    /**
     * The only lookup list not scoped to a church. Estados civis, ocupações and congregações below
     * are fetched per idIgreja.
     */
    @GET("api/v1/paises")
    suspend fun getPaises(): ResponsePais

    @GET("api/v1/igreja/{idIgreja}/estados-civis")
    suspend fun getEstadosCivis(@Path("idIgreja") idIgreja: Int): ResponseEstadoCivil

    @GET("api/v1/igreja/{idIgreja}/ocupacoes")
    suspend fun getOcupacoes(@Path("idIgreja") idIgreja: Int): ResponseOcupacoes

    @GET("api/v1/igreja/{idIgreja}/congregacoes")
    suspend fun getCongregacoes(@Path("idIgreja") idIgreja: Int): ResponseCongregacoes

    @GET("api/v1/igreja/{idIgreja}/campos-personalizados")
    suspend fun getCamposIgreja(@Path("idIgreja") idIgreja: Int): CamposIgrejaResponse

    @GET("api/v1/igreja/{idIgreja}/usuario360/{idUsuario}/campos-personalizados")
    suspend fun getCamposUsuario(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idUsuario") idUsuario: Int
    ): CamposUserResponse

    @GET("api/v1/igreja/{idIgreja}/usuario360/{idUsuario}/enderecos")
    suspend fun getEnderecosUsuario(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idUsuario") idUsuario: Int
    ): ResponseEnderecos

    /**
     * No return type, so the response body is discarded. A non-2xx status still throws
     * HttpException, so failure shows up only as an exception.
     */
    @POST("api/v1/igreja/{idIgreja}/usuario360/{idUsuario}/endereco")
    suspend fun cadastrarEndereco(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idUsuario") idUsuario: Int, @Body body: @JvmSuppressWildcards Map<String, Any?>
    )

    @PUT("api/v1/igreja/{idIgreja}/usuario360/{idUsuario}/endereco/{idEndereco}")
    suspend fun atualizarEndereco(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idUsuario") idUsuario: Int, @Path("idEndereco") idEndereco: Int,
        @Body body: @JvmSuppressWildcards Map<String, Any?>
    )

    @DELETE("api/v1/igreja/{idIgreja}/usuario360/{idUsuario}/endereco/{idEndereco}")
    suspend fun deletarEndereco(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idUsuario") idUsuario: Int, @Path("idEndereco") idEndereco: Int
    )

    @GET("api/v1/igreja/{idIgreja}/usuario360/{idUsuario}/criancas")
    suspend fun getCriancasUsuario(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idUsuario") idUsuario: Int
    ): ResponseCriancas

    @POST("api/v1/igreja/{idIgreja}/usuario360/{idUsuario}/crianca")
    suspend fun cadastrarCrianca(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idUsuario") idUsuario: Int, @Body body: @JvmSuppressWildcards Map<String, Any?>
    )

    @PUT("api/v1/igreja/{idIgreja}/usuario360/{idUsuario}/crianca/{idCrianca}")
    suspend fun alterarCrianca(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idUsuario") idUsuario: Int, @Path("idCrianca") idCrianca: Int,
        @Body body: @JvmSuppressWildcards Map<String, Any?>
    )

    @DELETE("api/v1/igreja/{idIgreja}/usuario360/{idUsuario}/crianca/{idCrianca}")
    suspend fun deletarCrianca(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idUsuario") idUsuario: Int, @Path("idCrianca") idCrianca: Int
    )

    @GET("api/v1/igreja/{idIgreja}/usuario360/{idUsuario}/documentos")
    suspend fun getDocumentosUsuario(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idUsuario") idUsuario: Int
    ): ResponseDocumentos

    /**
     * body {"tipo": "CPF", "numero": dígitos}
     */
    @POST("api/v1/igreja/{idIgreja}/usuario360/{idUsuario}/documento")
    suspend fun cadastrarDocumento(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idUsuario") idUsuario: Int, @Body body: @JvmSuppressWildcards Map<String, Any?>
    )

    @GET("api/v1/igreja/{idIgreja}/usuario360/{idUsuario}/cartoes")
    suspend fun getCartoesUsuario(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idUsuario") idUsuario: Int
    ): ResponseCartoesUsuario

    /**
     * Salva um cartão já tokenizado no gateway; body {"portador", "token", "cvv", "codigoPostal",
     * "validade", "cartao"}
     */
    @POST("api/v1/igreja/{idIgreja}/usuario360/{idUsuario}/cartao")
    suspend fun cadastrarCartao(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idUsuario") idUsuario: Int, @Body body: @JvmSuppressWildcards Map<String, Any?>
    ): CartaoUsuario

    /**
     * Like the endereço and criança writes, nothing is returned; success is the call finishing
     * without an exception.
     */
    @DELETE("api/v1/igreja/{idIgreja}/usuario360/{idUsuario}/cartao/{idCartao}")
    suspend fun deletarCartao(
        @Header("Authorization") token: String, @Path("idIgreja") idIgreja: Int,
        @Path("idUsuario") idUsuario: Int, @Path("idCartao") idCartao: Int
    )

    /**
     * Built like AppModule's Retrofit: same base URL, Scalars before Gson (so Call<String> stays
     * raw text), BODY logging and the device locale as Accept-Language.
     */
    companion object {
        // Each call builds a new OkHttpClient and Retrofit instance, so nothing is shared between
        // the objects two calls return.
        fun create(): API {
            val logger = HttpLoggingInterceptor()
            // BODY is the fullest level: request and response lines, headers and whole bodies are
            // written to the log.
            logger.level = HttpLoggingInterceptor.Level.BODY

            val httpClient = OkHttpClient.Builder()
            // The logger goes in first, and application interceptors run in the order added. The
            // logged request therefore does not yet carry the Accept-Language header set below.
            httpClient.addInterceptor(logger)
            httpClient.addInterceptor { chain ->
                val locale = Locale.getDefault()
                Log.d("API", "Locale $locale")
                // header() replaces any Accept-Language already on the request. Locale.toString()
                // gives the underscore form, e.g. "pt_BR", not the hyphenated "pt-BR".
                chain.proceed(chain.request().newBuilder().header("Accept-Language", locale.toString()).build())
            }

            // Lenient parsing accepts JSON that Gson would otherwise reject, such as unquoted
            // names or single-quoted strings.
            val gson = GsonBuilder()
                .setLenient()
                .create()

            // Scalars claims only String, primitives and their boxed types, so the Map and
            // EventoBusiness bodies and every other type fall through to Gson. The paths above
            // have no leading slash, so they resolve under whatever path the base URL has.
            return Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(servidor("https://admin.igreja.example"))
                .client(httpClient.build())
                .build().create(API::class.java)
        }
    }
}
