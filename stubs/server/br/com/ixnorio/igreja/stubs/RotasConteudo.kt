package br.com.ixnorio.igreja.stubs

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The church's content: news, ministries and their social projects, songs, Sunday school (EBD),
 * devotionals, and the exclusive content of an event ticket. Each record of the seed names its
 * church ("igreja"); only active news and songs are listed. Exclusive content dates are days from
 * now ("inicioDias", "fimDias", "liveDias"), turned into dates when asked for.
 */
object RotasConteudo {
    private const val IGREJA = "/admin.igreja.example/api/v1/igreja/{idIgreja}"

    fun registrar() = with(ServidorStandIn) {
        rota("GET", "$IGREJA/noticias") { p ->
            semIgreja(p) ?: ok(JsonObject().apply { add("noticias", lista(p, "noticias").filter { ativo(it) }.json()) })
        }
        rota("GET", "$IGREJA/noticia/{idNoticia}") { p ->
            semIgreja(p) ?: lista(p, "noticias").firstOrNull { it.int("id") == p.int("idNoticia") && ativo(it) }
                ?.let { ok(it) } ?: erro(404, "Notícia não encontrada")
        }

        rota("GET", "$IGREJA/ministerios") { p ->
            semIgreja(p) ?: semSessao(p) ?: ok(lista(p, "ministerios").json())
        }
        rota("GET", "$IGREJA/ministerio/{idMinisterio}") { p ->
            semIgreja(p) ?: semSessao(p) ?: lista(p, "ministerios").firstOrNull { it.int("id") == p.int("idMinisterio") }
                ?.let { ok(it) } ?: erro(404, "Ministério não encontrado")
        }
        rota("GET", "$IGREJA/projeto-social/{idProjeto}") { p ->
            semIgreja(p) ?: semSessao(p) ?: lista(p, "ministerios")
                .flatMap { m -> m.getAsJsonArray("projetos")?.map { it.asJsonObject } ?: emptyList() }
                .firstOrNull { it.int("id") == p.int("idProjeto") }
                ?.let { ok(it) } ?: erro(404, "Projeto não encontrado")
        }

        rota("GET", "$IGREJA/louvores") { p ->
            semIgreja(p) ?: ok(JsonObject().apply { add("louvores", lista(p, "louvores").filter { ativo(it) }.json()) })
        }

        rota("GET", "$IGREJA/ebd") { p ->
            val campos = listOf("id", "descricao", "categorias", "dataPublicacao", "image", "slug")
            semIgreja(p) ?: ok(JsonObject().apply { add("data", lista(p, "ebd").map { it.so(campos) }.json()) })
        }
        rota("GET", "$IGREJA/ebd/{idEBD}") { p ->
            semIgreja(p) ?: lista(p, "ebd").firstOrNull { it.int("id") == p.int("idEBD") }
                ?.let { ok(JsonObject().apply { add("data", it) }) } ?: erro(404, "Lição não encontrada")
        }

        rota("GET", "$IGREJA/devocionais") { p ->
            semIgreja(p) ?: ok(JsonObject().apply { add("data", lista(p, "devocionais").json()) })
        }

        // The user's own approved ticket (inscrição) of that event; its ticket type must carry content.
        rota("GET", "$IGREJA/evento/{idEvento}/inscricao/{idInscricao}/conteudos") { p ->
            val usuario = p.usuario()
            val inscricao = lista("inscricoes").firstOrNull { it.int("id") == p.int("idInscricao") }
            val evento = lista("eventos").firstOrNull { it.int("id") == p.int("idEvento") && it.int("igreja") == p.int("idIgreja") }
            when {
                semIgreja(p) != null -> semIgreja(p)!!
                usuario == null -> erro(401, "Faça login para ver o conteúdo exclusivo")
                evento == null || inscricao == null || inscricao.int("evento") != evento.int("id") -> erro(404, "Ingresso não encontrado")
                inscricao.int("usuario") != usuario.int("id") -> erro(403, "Este ingresso não é seu")
                inscricao.str("situacao") != "aprovado" -> erro(403, "O pagamento deste ingresso ainda não foi aprovado")
                else -> {
                    val conteudos = if (!temConteudo(evento, inscricao)) emptyList()
                    else lista("conteudosExclusivos").filter { it.int("evento") == p.int("idEvento") }.map { conteudo(it) }
                    ok(JsonObject().apply { add("conteudos", conteudos.json()) })
                }
            }
        }
    }

    private fun lista(p: Pedido, nome: String) = ServidorStandIn.lista(nome).filter { it.int("igreja") == p.int("idIgreja") }

    private fun ativo(o: JsonObject) = o.get("flagAtivo")?.takeUnless { it.isJsonNull }?.asBoolean ?: true

    /** The flagPossuiConteudo of the ticket's type, among the event's ticket types. */
    private fun temConteudo(evento: JsonObject, inscricao: JsonObject): Boolean =
        evento.getAsJsonArray("tiposIngressos")?.map { it.asJsonObject }?.firstOrNull { it.int("id") == inscricao.int("tipoIngresso") }
            ?.get("flagPossuiConteudo")?.takeUnless { it.isJsonNull }?.asBoolean ?: false

    /** A seed record as the app reads ConteudoExclusivo, its dates counted from now. */
    private fun conteudo(o: JsonObject): JsonObject {
        val formato = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        fun data(dias: String) = o.get(dias)?.takeUnless { it.isJsonNull }
            ?.let { formato.format(Date(System.currentTimeMillis() + it.asLong * 24 * 60 * 60 * 1000)) }
        return o.so(listOf("id", "titulo", "descricao", "tipoConteudo", "plataformaVideo", "codigoExterno", "codigoHtml",
            "linkExterno", "flagLiveChat", "salaChat", "arquivos")).apply {
            addProperty("dataInicioPublicacao", data("inicioDias"))
            addProperty("dataFimPublicacao", data("fimDias"))
            addProperty("dataLive", data("liveDias"))
        }
    }

    private fun JsonObject.so(campos: List<String>) = JsonObject().also { novo -> campos.forEach { c -> get(c)?.let { novo.add(c, it) } } }

    private fun List<JsonElement>.json() = ServidorStandIn.pagina(this, null, null)
}
