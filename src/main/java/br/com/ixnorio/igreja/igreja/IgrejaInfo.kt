/*
 * Immutable record of one church's profile, returned by the church-info API call and cached in
 * Prefs by IgrejaRepository.getInfoIgreja; every field except id and flagPermitirDoacao is
 * nullable, so readers must handle missing values.
 */
package br.com.ixnorio.igreja.igreja

/**
 * flagPermitirDoacao is an Int flag rather than a Boolean, and a Kotlin caller that omits it gets
 * 0.
 */
data class IgrejaInfo(
    val id: Int,
    val nome: String?,
    val descricao: String?,
    val endereco: String?,
    val telefone: String?,
    val imagens: List<String>?,
    val facebook: String?,
    val instagram: String?,
    val servicoStreaming: String?,
    val idCanalStreaming: String?,
    val idYouTubeChannel: String?,
    val moeda: String?,
    val pais: String?,
    val urlStreaming: String?,
    val urlGatewayPagamentoExterno: String?,
    val urlBibliaExterna: String?,
    val flagPermitirDoacao: Int = 0,
    val latitude: Float?,
    val longitude: Float?,
    val historia: String?,
    val site: String?,
    val urlAppleStore: String?,
    val urlGooglePlay: String?,
    val urlVideoYoutube: String?,
    val idGatewayPagamento: Int?,
    val codigoPlano: String?,
    val termos: Map<String, String>?,
    val codigo: String?,
    val usuarioResponsavel: UsuarioResponsavel?
)
