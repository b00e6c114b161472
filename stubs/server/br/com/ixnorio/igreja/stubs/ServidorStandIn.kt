// Stand-in for the outside servers the app calls: the church's admin API, the push API, the
// member-card API, the postal-code lookup, Vimeo's player config and the card gateways. None of
// them can be reached here. One small HTTP server (JDK com.sun.net.httpserver, test classpath
// only) answers every endpoint the app calls from an in-memory state seeded by the files in
// stubs/data/. The app reaches it through the system property "igreja.servidor"
// (utils.servidor() moves each base URL to "<servidor><host>/<path>"), so the first path segment
// of a request is the outside host it was meant for. Payments answer "pending / not paid" unless
// a test's own call approves them.
package br.com.ixnorio.igreja.stubs

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** One request as the routes see it. */
class Pedido(
    val metodo: String,
    val host: String,
    val caminho: String,
    val parametros: Map<String, String>,
    val query: Map<String, String>,
    val cabecalhos: Map<String, String>,
    val corpo: String
) {
    fun param(nome: String): String = parametros[nome] ?: ""
    fun int(nome: String): Int = (parametros[nome] ?: query[nome])?.toIntOrNull() ?: 0
    fun json(): JsonObject = if (corpo.isBlank()) JsonObject() else JsonParser().parse(corpo).asJsonObject

    /** The form fields of an urlencoded or multipart body (text parts only). */
    fun formulario(): Map<String, String> {
        val tipo = cabecalhos["content-type"] ?: ""
        if (tipo.startsWith("multipart/")) {
            val fronteira = "--" + tipo.substringAfter("boundary=").trim('"')
            return corpo.split(fronteira).mapNotNull { parte ->
                val nome = Regex("name=\"([^\"]+)\"").find(parte)?.groupValues?.get(1) ?: return@mapNotNull null
                if (parte.contains("filename=")) return@mapNotNull nome to "(arquivo)"
                nome to parte.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            }.toMap()
        }
        return decodificar(corpo)
    }

    /** The user of the bearer token in the Authorization header, or null. */
    fun usuario(): JsonObject? {
        val token = (cabecalhos["authorization"] ?: "").removePrefix("Bearer").trim()
        if (token.isEmpty()) return null
        val sessao = ServidorStandIn.lista("sessoes").firstOrNull { it.str("token") == token } ?: return null
        return ServidorStandIn.lista("usuarios").firstOrNull { it.int("id") == sessao.int("usuario") }
    }

    /** A token that is sent (the app sends "Bearer null" when logged out) and names no session. */
    fun tokenInvalido(): Boolean {
        val token = (cabecalhos["authorization"] ?: "").removePrefix("Bearer").trim()
        return token.isNotEmpty() && token != "null" && usuario() == null
    }

    companion object {
        fun decodificar(texto: String): Map<String, String> = texto.split("&").filter { it.contains("=") }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
    }
}

class Resposta(val codigo: Int, val corpo: String, val tipo: String = "application/json; charset=utf-8")

fun JsonObject.str(nome: String): String = get(nome)?.takeUnless { it.isJsonNull }?.asString ?: ""
fun JsonObject.int(nome: String): Int = get(nome)?.takeUnless { it.isJsonNull }?.asInt ?: 0

object ServidorStandIn {
    val gson: Gson = GsonBuilder().serializeNulls().create()
    /** The in-memory state: each top-level key of the files in stubs/data/ is one collection. */
    var dados = JsonObject()
    /** Every request received, newest last ("METHOD /host/path"), for the tests to read. */
    val recebidos = mutableListOf<String>()
    private var servidor: HttpServer? = null
    private val rotas = mutableListOf<Triple<String, Regex, (Pedido) -> Resposta>>()
    private val nomes = mutableListOf<List<String>>()

    /** Starts the server once, reloads the seed data and points the app at it; returns its URL. */
    @Synchronized
    fun iniciar(): String {
        if (servidor == null) {
            Rotas.registrar()
            servidor = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
                executor = Executors.newFixedThreadPool(4)
                createContext("/") { atender(it) }
                start()
            }
        }
        reiniciarDados()
        val url = "http://127.0.0.1:${servidor!!.address.port}/"
        System.setProperty("igreja.servidor", url)
        return url
    }

    @Synchronized
    fun reiniciarDados() {
        dados = JsonObject()
        recebidos.clear()
        File("stubs/data").listFiles { f -> f.name.endsWith(".json") }!!.sorted().forEach { f ->
            JsonParser().parse(f.readText()).asJsonObject.entrySet().forEach { (k, v) -> dados.add(k, v) }
        }
    }

    fun lista(nome: String): List<JsonObject> = (dados.get(nome) as? JsonArray)?.map { it.asJsonObject } ?: emptyList()
    fun colecao(nome: String): JsonArray = dados.getAsJsonArray(nome) ?: JsonArray().also { dados.add(nome, it) }
    fun objeto(nome: String): JsonObject = dados.getAsJsonObject(nome) ?: JsonObject().also { dados.add(nome, it) }
    fun proximoId(nome: String): Int = (lista(nome).maxOfOrNull { it.int("id") } ?: 0) + 1

    /** Registers a route: [padrao] is "/host/path" with {name} segments, e.g. "/admin.igreja.example/api/v1/igreja/{idIgreja}/menu". */
    fun rota(metodo: String, padrao: String, trata: (Pedido) -> Resposta) {
        val nomesPadrao = Regex("\\{([^}]+)}").findAll(padrao).map { it.groupValues[1] }.toList()
        val regex = Regex("^" + padrao.split(Regex("\\{[^}]+}")).joinToString("([^/]+)") { Regex.escape(it) } + "/?$")
        rotas += Triple(metodo, regex, trata)
        nomes += nomesPadrao
    }

    fun ok(valor: Any?): Resposta = Resposta(200, if (valor is JsonElement) valor.toString() else gson.toJson(valor ?: JsonNull.INSTANCE))
    fun texto(valor: String): Resposta = Resposta(200, valor, "text/plain; charset=utf-8")
    fun erro(codigo: Int, mensagem: String): Resposta =
        Resposta(codigo, JsonObject().apply { addProperty("status", false); addProperty("message", mensagem); addProperty("mensagem", mensagem) }.toString())

    fun emArray(itens: List<JsonElement>): JsonArray = JsonArray().apply { itens.forEach { add(it) } }

    /** A page of [itens]: page counts from 1, as the app sends it; no page means all. */
    fun pagina(itens: List<JsonElement>, page: Int?, limit: Int?): JsonArray {
        if (page == null || limit == null || limit <= 0) return emArray(itens)
        return emArray(itens.drop((page.coerceAtLeast(1) - 1) * limit).take(limit))
    }

    /** 404 for a church the seed does not have, else null. */
    fun semIgreja(p: Pedido): Resposta? =
        if (lista("igrejas").any { it.int("id") == p.int("idIgreja") }) null else erro(404, "Igreja não encontrada")

    /** No token (logged out) is let through; a token that names no session is refused. */
    fun semSessao(p: Pedido): Resposta? = if (p.tokenInvalido()) erro(401, "Sessão expirada. Entre novamente.") else null

    private fun atender(troca: HttpExchange) {
        val resposta = try {
            val uri = troca.requestURI
            val caminhoTodo = uri.rawPath
            val host = caminhoTodo.removePrefix("/").substringBefore("/")
            val query = Pedido.decodificar(uri.rawQuery ?: "")
            val corpo = troca.requestBody.readBytes().toString(Charsets.UTF_8)
            val cabecalhos = troca.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
            synchronized(this) { recebidos += "${troca.requestMethod} $caminhoTodo" }
            val indice = rotas.indices.firstOrNull { rotas[it].first == troca.requestMethod && rotas[it].second.matches(caminhoTodo) }
            if (indice == null) erro(404, "Não encontrado: ${troca.requestMethod} $caminhoTodo")
            else {
                val valores = rotas[indice].second.find(caminhoTodo)!!.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }
                val pedido = Pedido(troca.requestMethod, host, caminhoTodo, nomes[indice].zip(valores).toMap(), query, cabecalhos, corpo)
                synchronized(this) { rotas[indice].third(pedido) }
            }
        } catch (e: Exception) {
            erro(500, e.toString())
        }
        val bytes = resposta.corpo.toByteArray()
        troca.responseHeaders.add("Content-Type", resposta.tipo)
        troca.sendResponseHeaders(resposta.codigo, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        troca.responseBody.use { it.write(bytes) }
    }
}
