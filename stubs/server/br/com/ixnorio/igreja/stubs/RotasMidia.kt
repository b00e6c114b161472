package br.com.ixnorio.igreja.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The church's media, from the collections of stubs/data/midia.json (records of one church carry
 * "igreja"): services ("cultos": weekly ones with "recorrencias", one-off ones with "data"), the
 * broadcasts ("transmissoes": the live one, or the last one before now), videos (YouTube or Vimeo),
 * Vimeo's player config, podcast episodes (by show, "anchor"), the radio stream and the notification inbox.
 * Seed dates are read as wall-clock times in UTC, absolute ("yyyy-MM-dd'T'HH:mm:ss'Z'") or counted
 * from now ("agora", "agora+5d", "agora-1h", "agora-10d@19:00"), and answered in the ISO form with
 * "Z" (the app shows a service's hour in UTC). The Vimeo stream and the episodes' audio are served
 * by this same server, at the host the request came in on.
 */
object RotasMidia {
    private const val IGREJA = "/admin.igreja.example/api/v1/igreja/{idIgreja}"
    private const val FORMATO = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    private val UTC: TimeZone = TimeZone.getTimeZone("UTC")

    fun registrar() = with(ServidorStandIn) {
        // The live broadcast (or the last one, live false) and the upcoming services that are broadcast.
        rota("GET", "$IGREJA/ao-vivo") { p ->
            semIgreja(p) ?: semSessao(p) ?: run {
                val agora = Date()
                val transmissoes = daIgreja(p, "transmissoes")
                val transmissao = transmissoes.firstOrNull { it.bool("live") }
                    ?: transmissoes.filter { data(it.str("data"))?.after(agora) == false }.maxByOrNull { data(it.str("data"))!! }
                ok(JsonObject().apply {
                    addProperty("code", 200)
                    addProperty("status", true)
                    add("cultos", proximos(p).filter { it.bool("flagAoVivo") }.map { culto(it) }.json())
                    add("video_ao_vivo", transmissao?.let { aoVivo(it) } ?: JsonNull.INSTANCE)
                })
            }
        }

        rota("GET", "$IGREJA/cultos") { p ->
            semIgreja(p) ?: semSessao(p) ?: ok(JsonObject().apply { add("cultos", proximos(p).map { culto(it) }.json()) })
        }

        rota("GET", "$IGREJA/culto/{idCulto}") { p ->
            semIgreja(p) ?: semSessao(p) ?: daIgreja(p, "cultos").firstOrNull { it.int("id") == p.int("idCulto") }
                ?.let { ok(culto(it)) } ?: erro(404, "Culto não encontrado")
        }

        // Newest first; the whole list in one page (nextPageToken null).
        rota("GET", "$IGREJA/videos") { p ->
            semIgreja(p) ?: ok(JsonObject().apply {
                add("nextPageToken", JsonNull.INSTANCE)
                add("items", daIgreja(p, "videos").sortedByDescending { data(it.str("publicadoEm")) }.map { video(it) }.json())
            })
        }

        // APIVimeo's path starts with "/", so it reaches the server root, without the host segment.
        rota("GET", "/video/{idVideo}/config") { p ->
            val video = lista("videos").firstOrNull { it.str("vimeo") == p.param("idVideo") }
                ?: return@rota erro(404, "Vídeo não encontrado")
            val url = "http://${host(p)}/vod.vimeo.example/${video.str("vimeo")}/playlist.m3u8"
            // Only the single HLS address is filled in. Vimeo's own player config also carries the
            // video's details and its other formats and CDNs.
            ok(JsonObject().apply {
                add("request", JsonObject().apply {
                    add("files", JsonObject().apply {
                        add("hls", JsonObject().apply {
                            add("cdns", JsonObject().apply { add("akfire_interconnect_quic", JsonObject().apply { addProperty("url", url) }) })
                        })
                    })
                })
            })
        }

        // The stream of a Vimeo video: an HLS playlist (video on demand, no segments here).
        rota("GET", "/vod.vimeo.example/{idVideo}/playlist.m3u8") { p ->
            if (lista("videos").none { it.str("vimeo") == p.param("idVideo") }) return@rota erro(404, "Vídeo não encontrado")
            Resposta(200, "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-ENDLIST\n",
                "application/vnd.apple.mpegurl")
        }

        // The church's episodes, newest first; "anchor" keeps one show's.
        rota("GET", "/admin.igreja.example/api/v1/podcasts") { p ->
            val idIgreja = p.query["idIgreja"]?.toIntOrNull()
            if (lista("igrejas").none { it.int("id") == idIgreja }) return@rota erro(404, "Igreja não encontrada")
            val anchor = p.query["anchor"]
            val episodios = lista("podcasts").filter { it.int("igreja") == idIgreja && (anchor == null || it.str("anchor") == anchor) }
                .sortedByDescending { it.int("id") }
                .map { ep ->
                    JsonObject().apply {
                        addProperty("id", ep.int("id"))
                        addProperty("title", ep.str("title"))
                        addProperty("published_at", ep.str("published_at"))
                        addProperty("audio_file", "http://${host(p)}/podcast.igreja.example/episodios/${ep.int("id")}.wav")
                    }
                }
            ok(JsonObject().apply { add("podcast", episodios.json()) })
        }

        // An episode's audio: two seconds of silence.
        rota("GET", "/podcast.igreja.example/episodios/{arquivo}") { p ->
            val id = p.param("arquivo").removeSuffix(".wav").toIntOrNull()
            if (lista("podcasts").none { it.int("id") == id }) return@rota erro(404, "Episódio não encontrado")
            Resposta(200, wav(), "audio/wav")
        }

        // A church radio's stream (the address of its INPCAPP_RADIO menu item): the same silence.
        rota("GET", "/radio.igreja.example/{arquivo}") { p ->
            if (lista("igrejaMenus").none { it.str("codigo") == "INPCAPP_RADIO" && it.str("url").endsWith("radio.igreja.example/" + p.param("arquivo")) })
                return@rota erro(404, "Rádio não encontrada")
            Resposta(200, wav(), "audio/wav")
        }

        // The user's inbox in the church: the church's topics and the messages sent to the
        // user's e-mail topic, newest first, a page at a time.
        rota("GET", "$IGREJA/notificacoes") { p ->
            semIgreja(p)?.let { return@rota it }
            val usuario = p.usuario() ?: return@rota erro(401, "Faça login para ver suas notificações.")
            if (usuario.getAsJsonArray("igrejas")?.none { it.asInt == p.int("idIgreja") } == true)
                return@rota erro(403, "Você não participa desta igreja.")
            val notificacoes = daIgreja(p, "notificacoes")
                .filter { !it.str("topico").contains("@") || it.str("topico").equals(usuario.str("email"), true) }
                .sortedWith(compareByDescending<JsonObject> { data(it.str("dataCadastro")) }.thenByDescending { it.int("id") })
                .map { notificacao(it) }
            ok(JsonObject().apply {
                add("notificacoes", pagina(notificacoes, p.query["page"]?.toIntOrNull(), p.query["limit"]?.toIntOrNull()))
            })
        }
    }

    private fun daIgreja(p: Pedido, nome: String) = ServidorStandIn.lista(nome).filter { it.int("igreja") == p.int("idIgreja") }

    /** Weekly services and the one-off ones still ahead, these by date first. */
    private fun proximos(p: Pedido): List<JsonObject> {
        val agora = Date()
        val cultos = daIgreja(p, "cultos")
        return cultos.filter { !it.bool("flagRecorrente") && data(it.str("data"))?.after(agora) == true }
            .sortedBy { data(it.str("data")) } + cultos.filter { it.bool("flagRecorrente") }
    }

    /** A service as the app reads Culto. */
    private fun culto(o: JsonObject) = JsonObject().apply {
        addProperty("id", o.int("id"))
        addProperty("titulo", o.str("titulo"))
        addProperty("data", data(o.str("data"))?.let { formata(it) })
        addProperty("flagAoVivo", o.bool("flagAoVivo"))
        addProperty("flagRecorrente", o.bool("flagRecorrente"))
        add("recorrencias", o.get("recorrencias") ?: JsonArray())
    }

    /** A broadcast as the app reads InfoCultoAoVivo. */
    private fun aoVivo(o: JsonObject) = JsonObject().apply {
        listOf("live", "videoId", "titulo", "descricao", "link", "cover", "canalYoutubeChat", "flagAtivoYoutubeChat")
            .forEach { campo -> add(campo, o.get(campo) ?: JsonNull.INSTANCE) }
    }

    /** A video as the app reads Video: a Vimeo video's id goes as "/videos/<id>". */
    private fun video(o: JsonObject) = JsonObject().apply {
        add("snippet", JsonObject().apply {
            addProperty("publishedAt", data(o.str("publicadoEm"))?.let { formata(it) })
            addProperty("title", o.str("titulo"))
            addProperty("image", o.get("imagem")?.takeUnless { it.isJsonNull }?.asString)
        })
        add("contentDetails", JsonObject().apply {
            addProperty("videoId", if (o.has("vimeo")) "/videos/${o.str("vimeo")}" else o.str("youtube"))
        })
    }

    /** A notification as the app reads (and stores) Notificacao: unseen and shown. */
    private fun notificacao(o: JsonObject) = JsonObject().apply {
        addProperty("id", o.int("id"))
        addProperty("dataCadastro", data(o.str("dataCadastro"))?.let { formata(it) })
        listOf("topico", "titulo", "corpo", "entidadeRelacionada", "idEntidadeRelacionada")
            .forEach { campo -> add(campo, o.get(campo) ?: JsonNull.INSTANCE) }
        addProperty("visto", false)
        addProperty("show", true)
    }

    /** The host:port the request came in on, for addresses served by this server. */
    private fun host(p: Pedido) = p.cabecalhos["host"] ?: "127.0.0.1"

    /** A seed date read now: absolute, or "agora[+-N(d|h)][@HH:mm]", in UTC. */
    private fun data(valor: String): Date? {
        if (valor.isBlank()) return null
        val relativa = Regex("agora(?:([+-]\\d+)([dh]))?(?:@(\\d{2}):(\\d{2}))?").matchEntire(valor.trim())
            ?: return try { SimpleDateFormat(FORMATO, Locale.US).apply { timeZone = UTC }.parse(valor) } catch (e: Exception) { null }
        val (quantos, unidade, hora, minuto) = relativa.destructured
        return Calendar.getInstance(UTC).apply {
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            if (quantos.isNotEmpty()) add(if (unidade == "d") Calendar.DAY_OF_MONTH else Calendar.HOUR_OF_DAY, quantos.toInt())
            if (hora.isNotEmpty()) {
                set(Calendar.HOUR_OF_DAY, hora.toInt())
                set(Calendar.MINUTE, minuto.toInt())
            }
        }.time
    }

    private fun formata(data: Date): String = SimpleDateFormat(FORMATO, Locale.US).apply { timeZone = UTC }.format(data)

    /**
     * Two seconds of 8-bit mono silence at 8 kHz as a WAV file. Every byte stays below 0x80
     * (sizes chosen so, samples 0x7F), so the text body reaches the client byte for byte.
     */
    private fun wav(): String {
        val amostras = 0x3E00
        val sb = StringBuilder()
        fun int32(v: Int) = (0..3).forEach { sb.append((v shr (8 * it) and 0xFF).toChar()) }
        fun int16(v: Int) = (0..1).forEach { sb.append((v shr (8 * it) and 0xFF).toChar()) }
        sb.append("RIFF"); int32(36 + amostras); sb.append("WAVE")
        sb.append("fmt "); int32(16); int16(1); int16(1); int32(8000); int32(8000); int16(1); int16(8)
        sb.append("data"); int32(amostras)
        repeat(amostras) { sb.append(0x7F.toChar()) }
        return sb.toString()
    }

    private fun JsonObject.bool(nome: String): Boolean = get(nome)?.takeUnless { it.isJsonNull }?.asBoolean ?: false

    private fun List<JsonElement>.json() = ServidorStandIn.pagina(this, null, null)
}
