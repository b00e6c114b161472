package br.com.ixnorio.igreja.stubs

import br.com.ixnorio.igreja.stubs.ServidorStandIn.colecao
import br.com.ixnorio.igreja.stubs.ServidorStandIn.emArray
import br.com.ixnorio.igreja.stubs.ServidorStandIn.erro
import br.com.ixnorio.igreja.stubs.ServidorStandIn.lista
import br.com.ixnorio.igreja.stubs.ServidorStandIn.objeto
import br.com.ixnorio.igreja.stubs.ServidorStandIn.ok
import br.com.ixnorio.igreja.stubs.ServidorStandIn.rota
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The organisation's churches, each church's info, visual identity (and its files), payment
 * methods, menu, modules and locations, from the collections of stubs/data/igreja.json (records
 * of one church carry "idIgreja"). Public church content answers without login; a bearer token
 * that is sent must belong to a session. Also the push service: devices, installations, topics per
 * device token and opened messages are kept in the state, for the tests to read.
 */
object RotasIgreja {
    private const val ADMIN = "/admin.igreja.example"
    private const val PUSH = "/push.prime.example"

    fun registrar() {
        rota("GET", "$ADMIN/api/v1/organizacao/igrejas") { p ->
            val busca = (p.query["busca"] ?: "").trim()
            val latitude = p.query["latitude"]?.toDoubleOrNull()
            val longitude = p.query["longitude"]?.toDoubleOrNull()
            val clientes = lista("igrejas")
                .filter { busca.isEmpty() || it.str("nome").contains(busca, true) || it.str("endereco").contains(busca, true) }
                .map { igreja ->
                    val lat = igreja.str("latitude").toDoubleOrNull()
                    val lng = igreja.str("longitude").toDoubleOrNull()
                    val distancia = if (latitude == null || longitude == null || lat == null || lng == null) null
                    else BigDecimal(distanciaKm(latitude, longitude, lat, lng)).setScale(3, RoundingMode.HALF_UP)
                    igreja.deepCopy().apply { add("distanciaKmCalculada", distancia?.let { JsonPrimitive(it) } ?: JsonNull.INSTANCE) } to distancia
                }
                .sortedWith(compareBy(nullsLast()) { it.second })
            ok(JsonObject().apply { add("clientes", JsonArray().apply { clientes.forEach { add(it.first) } }) })
        }

        rota("GET", "$ADMIN/api/v1/igreja/{idIgreja}") { p ->
            val igreja = igreja(p.int("idIgreja")) ?: return@rota erro(404, "Igreja não encontrada.")
            val info = JsonObject()
            listOf("id", "nome", "descricao", "endereco", "latitude", "longitude", "codigo").forEach { campo ->
                igreja.get(campo)?.let { info.add(campo, it) }
            }
            daIgreja("igrejaInfo", igreja.int("id")).firstOrNull()?.entrySet()?.forEach { (campo, valor) -> info.add(campo, valor) }
            ok(info)
        }

        rota("GET", "$ADMIN/api/v1/igreja/{idIgreja}/identidade-visual") { p ->
            val igreja = igreja(p.int("idIgreja")) ?: return@rota erro(404, "Igreja não encontrada.")
            val visual = daIgreja("igrejaVisual", igreja.int("id")).firstOrNull()
                ?: return@rota erro(404, "Identidade visual não cadastrada.")
            ok(JsonObject().apply { add("igrejaVisual", visual) })
        }

        // The files the visual identity, the menu and the church info point at.
        rota("GET", "$ADMIN/arquivos/igreja/{nome}") { p ->
            val arquivo = lista("igrejaArquivos").firstOrNull { it.str("nome") == p.param("nome") }
                ?: return@rota erro(404, "Arquivo não encontrado.")
            // The body is a one-colour square built from the record's "cor" rather than a stored
            // image file, so every file of a church comes back as a plain 32x32 square.
            Resposta(200, bmp(arquivo.str("cor")), "image/bmp")
        }

        rota("GET", "$ADMIN/api/v1/igreja/{idIgreja}/metodos-pagamento") { p ->
            val igreja = igreja(p.int("idIgreja")) ?: return@rota erro(404, "Igreja não encontrada.")
            ok(JsonObject().apply { add("metodosPagamento", emArray(daIgreja("igrejaMetodosPagamento", igreja.int("id")))) })
        }

        // Every item of the church, inactive ones included (the app drops them), ordered by "ordem".
        rota("GET", "$ADMIN/api/v1/igreja/{idIgreja}/menu") { p ->
            val igreja = igreja(p.int("idIgreja")) ?: return@rota erro(404, "Igreja não encontrada.")
            ok(emArray(daIgreja("igrejaMenus", igreja.int("id")).sortedBy { it.int("ordem") }))
        }

        rota("GET", "$ADMIN/api/v1/igreja/{idIgreja}/modulos") { p ->
            if (p.tokenInvalido()) return@rota erro(401, "Sessão inválida. Entre novamente.")
            val igreja = igreja(p.int("idIgreja")) ?: return@rota erro(404, "Igreja não encontrada.")
            ok(emArray(daIgreja("igrejaModulos", igreja.int("id"))))
        }

        rota("GET", "$ADMIN/api/v1/igreja/{idIgreja}/locais") { p ->
            if (p.tokenInvalido()) return@rota erro(401, "Sessão inválida. Entre novamente.")
            val igreja = igreja(p.int("idIgreja")) ?: return@rota erro(404, "Igreja não encontrada.")
            ok(JsonObject().apply { add("body", emArray(daIgreja("igrejaLocais", igreja.int("id")))) })
        }

        rota("POST", "$PUSH/v1/devices/token") { p -> registraAparelho(p, "pushDispositivos", "Token registrado.") }

        rota("POST", "$PUSH/v1/devices/installation") { p -> registraAparelho(p, "pushInstalacoes", "Instalação registrada.") }

        // Subscribes (active true) or removes (active false) the token in the topic.
        rota("POST", "$PUSH/v1/topics") { p ->
            if (!pushAutorizado(p)) return@rota respostaPush(401, false, "Chave inválida.")
            val corpo = p.json()
            val token = corpo.str("token")
            val topico = corpo.str("topic")
            if (token.isBlank() || topico.isBlank()) return@rota respostaPush(400, false, "Informe o token e o tópico.")
            val topicos = objeto("pushTopicos")
            val doToken = topicos.getAsJsonArray(token) ?: JsonArray().also { topicos.add(token, it) }
            val ativo = corpo.get("active")?.takeUnless { it.isJsonNull }?.asBoolean ?: false
            if (ativo) {
                if (!doToken.contains(JsonPrimitive(topico))) doToken.add(topico)
                respostaPush(200, true, "Inscrito no tópico $topico.")
            } else {
                doToken.remove(JsonPrimitive(topico))
                respostaPush(200, true, "Removido do tópico $topico.")
            }
        }

        rota("POST", "$PUSH/v1/messages/{messageId}/opened") { p ->
            if (!pushAutorizado(p)) return@rota respostaPush(401, false, "Chave inválida.")
            colecao("pushMensagensAbertas").add(JsonObject().apply { addProperty("messageId", p.param("messageId")) })
            respostaPush(200, true, "Abertura registrada.")
        }
    }

    private fun igreja(id: Int): JsonObject? = lista("igrejas").firstOrNull { it.int("id") == id }

    /** The records of one church in [colecao], without the "idIgreja" key. */
    private fun daIgreja(colecao: String, idIgreja: Int): List<JsonObject> =
        lista(colecao).filter { it.int("idIgreja") == idIgreja }.map { it.deepCopy().apply { remove("idIgreja") } }


    /** Great-circle distance in km. */
    private fun distanciaKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2).pow(2)
        return 2 * 6371.0 * asin(sqrt(a))
    }

    /**
     * A 32x32 24-bit BMP of one colour. Each byte stays below 0x80 (header sizes chosen so, colour
     * parts capped at 0x7F), so the text body reaches the client byte for byte.
     */
    private fun bmp(corHex: String): String {
        val cor = corHex.toIntOrNull(16) ?: 0
        val r = (cor shr 16 and 0xFF).coerceAtMost(0x7F)
        val g = (cor shr 8 and 0xFF).coerceAtMost(0x7F)
        val b = (cor and 0xFF).coerceAtMost(0x7F)
        val lado = 32
        val pixels = lado * lado * 3
        val sb = StringBuilder()
        fun int32(v: Int) = (0..3).forEach { sb.append((v shr (8 * it) and 0xFF).toChar()) }
        fun int16(v: Int) = (0..1).forEach { sb.append((v shr (8 * it) and 0xFF).toChar()) }
        sb.append("BM"); int32(54 + pixels); int32(0); int32(54)
        int32(40); int32(lado); int32(lado); int16(1); int16(24); int32(0); int32(pixels); int32(2835); int32(2835); int32(0); int32(0)
        repeat(lado * lado) { sb.append(b.toChar()).append(g.toChar()).append(r.toChar()) }
        return sb.toString()
    }

    /** The app's push key, from its string notificacao_prime_key (src/main/res/values). */
    private val chavePush: String by lazy {
        File("src/main/res/values").listFiles { f -> f.name.endsWith(".xml") }.orEmpty().sorted().firstNotNullOfOrNull { f ->
            Regex("<string name=\"notificacao_prime_key\"[^>]*>([^<]*)</string>").find(f.readText())?.groupValues?.get(1)?.trim()
        } ?: ""
    }

    private fun pushAutorizado(p: Pedido): Boolean = chavePush.isNotEmpty() && p.cabecalhos["authorization"] == "key=$chavePush"

    private fun respostaPush(codigo: Int, sucesso: Boolean, mensagem: String): Resposta =
        Resposta(codigo, JsonObject().apply { addProperty("success", sucesso); addProperty("message", mensagem) }.toString())

    /** Records the device (push token or installation id) once in [nomeColecao]. */
    private fun registraAparelho(p: Pedido, nomeColecao: String, mensagem: String): Resposta {
        if (!pushAutorizado(p)) return respostaPush(401, false, "Chave inválida.")
        val corpo = p.json()
        val token = corpo.str("token")
        if (token.isBlank()) return respostaPush(400, false, "Informe o token.")
        val aparelhos = colecao(nomeColecao)
        aparelhos.firstOrNull { it.asJsonObject.str("token") == token }?.let { aparelhos.remove(it) }
        aparelhos.add(JsonObject().apply {
            addProperty("token", token)
            addProperty("identifier", corpo.str("identifier"))
            addProperty("type", corpo.str("type"))
        })
        return respostaPush(200, true, mensagem)
    }
}
