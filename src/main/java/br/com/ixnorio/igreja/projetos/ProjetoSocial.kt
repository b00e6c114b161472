/*
 * Immutable model of a social project, with its optional details and images.
 */
package br.com.ixnorio.igreja.projetos

data class ProjetoSocial (
  val id: Int,
  val nome: String,
  val detalhes: String?,
  val imagens: List<ImagemProjeto>?
) {
  data class ImagemProjeto (
    val imageName: String?,
    val descricao: String?
  )
}
