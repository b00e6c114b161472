package br.com.ixnorio.igreja.stubs

import br.com.ixnorio.igreja.stubs.ServidorStandIn.colecao
import br.com.ixnorio.igreja.stubs.ServidorStandIn.erro
import br.com.ixnorio.igreja.stubs.ServidorStandIn.lista
import br.com.ixnorio.igreja.stubs.ServidorStandIn.ok
import br.com.ixnorio.igreja.stubs.ServidorStandIn.pagina
import br.com.ixnorio.igreja.stubs.ServidorStandIn.proximoId
import br.com.ixnorio.igreja.stubs.ServidorStandIn.rota
import br.com.ixnorio.igreja.stubs.ServidorStandIn.texto
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Cells and prayers of the church admin API.
 * State: "celulas" ({id, igreja, nome, descricao, diaSemana, horario, endereco, imagem, flagAdmissaoDireta:
 * a join request admits at once}), "celulaParticipantes" ({id, celula, usuario, papel: lider|coLider|participante};
 * the id is the Participantes.id the app sends back), "celulaSolicitacoes" ({id, celula, usuario}), "celulaReunioes"
 * ({id, celula, the report fields, estudo: id, anfitriao: participation id, presentes: participation ids,
 * visitantes: user ids}), "estudos" ({id, igreja, descricao}), "oracoes" ({id, igreja, idUsuario (0 = anonymous
 * request), nome, mensagem, motivo, flags 0/1, dataCadastro, mensagens:[{id, idUsuario, mensagem}],
 * orando:[{id, idUsuario, dataCadastro}]}), "oracaoMotivos" ({id, igreja, descricao}), "versiculos" ({texto}).
 * Names and pictures come from "usuarios" (the conta routes'; one record per account, its id is both the church user id
 * and the Usuario360 id); a registered visitor is added there.
 */
object RotasCelula {
    private const val IGREJA = "/admin.igreja.example/api/v1/igreja/{idIgreja}"

    /** The form the app writes and reads meeting dates in. */
    private fun formatoData() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)

    fun registrar() {
        rotasCelulas()
        rotasReunioes()
        rotasOracoes()
    }

    // ---- cells -------------------------------------------------------------------------------

    private fun rotasCelulas() {
        // All cells of the church, or (usuario=id) the cells that user leads or takes part in; busca
        // matches name, description or address, ignoring case and accents.
        rota("GET", "$IGREJA/celulas") { p ->
            val idUsuario = p.query["usuario"]?.toIntOrNull()
            if (idUsuario != null && p.usuario() == null) return@rota semLogin()
            val busca = normalizar(p.query["busca"] ?: "")
            val itens = lista("celulas").filter { it.int("igreja") == p.int("idIgreja") }
                .filter { c -> idUsuario == null || participacoes(c.int("id")).any { it.int("usuario") == idUsuario } }
                .filter { c -> busca.isEmpty() || listOf("nome", "descricao", "endereco").any { normalizar(c.str(it)).contains(busca) } }
                .map { celulaJson(it) }
            ok(JsonObject().apply { add("celulas", pagina(itens, p.query["page"]?.toIntOrNull(), p.query["limit"]?.toIntOrNull())) })
        }

        rota("GET", "$IGREJA/celula/{idCelula}") { p ->
            val celula = celula(p) ?: return@rota celulaNaoEncontrada()
            ok(JsonObject().apply { add("celula", celulaJson(celula)) })
        }

        rota("GET", "$IGREJA/celula/{idCelula}/participantes") { p ->
            p.usuario() ?: return@rota semLogin()
            val celula = celula(p) ?: return@rota celulaNaoEncontrada()
            val lista = participacoes(celula.int("id")).sortedBy { ordemPapel(it) }.map { participanteJson(it) }
            ok(JsonObject().apply { add("participantes", JsonArray().apply { lista.forEach { add(it) } }) })
        }

        // Body {"celula": id}. A cell with flagAdmissaoDireta takes the user in at once
        // (tipo CELULA_ADMISSAO); otherwise a request is stored for the leaders (tipo CELULA_SOLICITACAO).
        rota("POST", "$IGREJA/celula/solicitacao") { p ->
            val usuario = p.usuario() ?: return@rota erro(401, "Faça login para participar.")
            val idUsuario = usuario.int("id")
            val idCelula = p.json().intOuNull("celula") ?: 0
            val celula = lista("celulas").firstOrNull { it.int("id") == idCelula && it.int("igreja") == p.int("idIgreja") }
                ?: return@rota celulaNaoEncontrada()
            val igrejas = usuario.get("igrejas")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt }
            if (igrejas != null && p.int("idIgreja") !in igrejas) return@rota erro(403, "Você não tem cadastro nesta igreja.")
            if (participacoes(idCelula).any { it.int("usuario") == idUsuario }) return@rota erro(422, "Você já participa desta célula.")
            if (lista("celulaSolicitacoes").any { it.int("celula") == idCelula && it.int("usuario") == idUsuario })
                return@rota erro(422, "Você já pediu para participar desta célula. Aguarde a resposta do líder.")
            val admitido = celula.bool("flagAdmissaoDireta")
            val nomeColecao = if (admitido) "celulaParticipantes" else "celulaSolicitacoes"
            val registro = JsonObject().apply {
                addProperty("id", proximoId(nomeColecao))
                addProperty("celula", idCelula)
                addProperty("usuario", idUsuario)
                if (admitido) addProperty("papel", "participante")
            }
            colecao(nomeColecao).add(registro)
            ok(JsonObject().apply {
                add("solicitacao_celula", JsonObject().apply {
                    addProperty("id", registro.int("id"))
                    addProperty("tipo", if (admitido) "CELULA_ADMISSAO" else "CELULA_SOLICITACAO")
                })
                addProperty("message", if (admitido) "Você agora participa desta célula." else "Pedido enviado aos líderes da célula.")
            })
        }

        rota("GET", "$IGREJA/estudos") { p ->
            p.usuario() ?: return@rota semLogin()
            val estudos = lista("estudos").filter { it.int("igreja") == p.int("idIgreja") }.map { estudoJson(it) }
            ok(JsonObject().apply { add("estudos", JsonArray().apply { estudos.forEach { add(it) } }) })
        }

        // A visitor registered by a cell member: body {"usuario": {idIgreja, email, nome, telefone, tipo}}.
        // Like the conta sign-up, one "usuarios" record per e-mail: a new one (no password) or, when the
        // e-mail has an account in other churches, that account joins this church. Errors in the
        // ResponseCadastro form {"error":{code, message}}.
        rota("POST", "$IGREJA/usuario") { p ->
            p.usuario() ?: return@rota erroCadastro(401, "Faça login para continuar.")
            val idIgreja = p.int("idIgreja")
            val dados = p.json().get("usuario")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            val nome = dados.strOuNull("nome")?.trim() ?: ""
            val email = dados.strOuNull("email")?.trim() ?: ""
            if (nome.isEmpty()) return@rota erroCadastro(422, "Informe o nome do visitante.")
            if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) return@rota erroCadastro(422, "Informe um e-mail válido.")
            val existente = lista("usuarios").firstOrNull { it.str("email").equals(email, ignoreCase = true) }
            val visitante = if (existente != null) {
                val igrejas = arrayDe(existente, "igrejas")
                if (igrejas.any { it.asInt == idIgreja }) return@rota erroCadastro(422, "Este e-mail já está cadastrado nesta igreja.")
                igrejas.add(idIgreja)
                existente
            } else JsonObject().apply {
                addProperty("id", proximoId("usuarios"))
                addProperty("email", email)
                addProperty("nome", nome)
                addProperty("telefone", dados.strOuNull("telefone")?.takeIf { it.isNotBlank() })
                addProperty("tipo", dados.strOuNull("tipo") ?: "Visitante")
                addProperty("ativo", true)
                addProperty("igreja", idIgreja)
                add("igrejas", JsonArray().apply { add(idIgreja) })
                colecao("usuarios").add(this)
            }
            ok(JsonObject().apply {
                add("usuario", JsonObject().apply {
                    for (k in listOf("nome", "sobrenome", "email", "telefone", "tipo")) addProperty(k, visitante.strOuNull(k))
                    addProperty("id", visitante.int("id"))
                    addProperty("flagAtivo", true)
                    add("image", imagem(visitante))
                })
            })
        }
    }

    // ---- meetings ----------------------------------------------------------------------------

    private fun rotasReunioes() {
        rota("GET", "$IGREJA/celula/{idCelula}/reunioes") { p ->
            p.usuario() ?: return@rota semLogin()
            val celula = celula(p) ?: return@rota celulaNaoEncontrada()
            val reunioes = lista("celulaReunioes").filter { it.int("celula") == celula.int("id") }
                .sortedWith(compareByDescending<JsonObject> { instante(it.strOuNull("data")) ?: 0L }.thenByDescending { it.int("id") })
                .map { reuniaoJson(it) }
            ok(JsonObject().apply { add("reunioes_registro", JsonArray().apply { reunioes.forEach { add(it) } }) })
        }

        // Members and leaders of the cell only.
        rota("GET", "$IGREJA/celula/{idCelula}/reuniao/{idReuniao}") { p ->
            val usuario = p.usuario() ?: return@rota semLogin()
            val celula = celula(p) ?: return@rota celulaNaoEncontrada()
            if (participacoes(celula.int("id")).none { it.int("usuario") == usuario.int("id") })
                return@rota erro(403, "Só quem participa da célula vê suas reuniões.")
            val reuniao = reuniao(p, celula) ?: return@rota erro(404, "Reunião não encontrada.")
            ok(JsonObject().apply { add("reunioao_registro", reuniaoJson(reuniao)) })
        }

        rota("POST", "$IGREJA/celula/{idCelula}/reuniao") { p ->
            val usuario = p.usuario() ?: return@rota semLogin()
            val celula = celula(p) ?: return@rota celulaNaoEncontrada()
            if (!lidera(celula.int("id"), usuario.int("id"))) return@rota soLideres()
            val reuniao = JsonObject().apply {
                addProperty("id", proximoId("celulaReunioes"))
                addProperty("celula", celula.int("id"))
            }
            lerRelatorio(p, celula, reuniao)?.let { return@rota it }
            colecao("celulaReunioes").add(reuniao)
            ok(JsonObject().apply { add("reuniao_registro", reuniaoJson(reuniao)) })
        }

        // The whole report is sent again: every field is replaced.
        rota("PUT", "$IGREJA/celula/{idCelula}/reuniao/{idReuniao}") { p ->
            val usuario = p.usuario() ?: return@rota semLogin()
            val celula = celula(p) ?: return@rota celulaNaoEncontrada()
            if (!lidera(celula.int("id"), usuario.int("id"))) return@rota soLideres()
            val antiga = reuniao(p, celula) ?: return@rota erro(404, "Reunião não encontrada.")
            val reuniao = JsonObject().apply {
                addProperty("id", antiga.int("id"))
                addProperty("celula", celula.int("id"))
            }
            lerRelatorio(p, celula, reuniao)?.let { return@rota it }
            val todas = colecao("celulaReunioes")
            todas.set(todas.indexOfFirst { it === antiga }, reuniao)
            ok(JsonObject().apply { add("reuniao_registro", reuniaoJson(reuniao)) })
        }
    }

    /** Checks the report in the body and copies it into [reuniao]; returns the error answer, or null when valid. */
    private fun lerRelatorio(p: Pedido, celula: JsonObject, reuniao: JsonObject): Resposta? {
        val corpo = p.json()
        val data = corpo.strOuNull("data")
        if (data.isNullOrBlank()) return erro(422, "Informe a data da reunião.")
        for (campo in listOf("data", "horarioInicio", "horarioTermino")) {
            val valor = corpo.strOuNull(campo)
            if (valor != null && instante(valor) == null) return erro(422, "Data inválida: $valor")
        }
        val participacoes = participacoes(celula.int("id")).map { it.int("id") }
        val estudo = corpo.intOuNull("estudo")
        if (estudo != null && lista("estudos").none { it.int("id") == estudo && it.int("igreja") == celula.int("igreja") })
            return erro(422, "Estudo não encontrado.")
        val anfitriao = corpo.intOuNull("anfitriao")
        if (anfitriao != null && anfitriao !in participacoes) return erro(422, "O anfitrião não participa desta célula.")
        val presentes = corpo.get("listaPresenca")?.takeIf { it.isJsonArray }?.asJsonArray
            ?.mapNotNull { linha -> linha.asJsonObject.let { it.intOuNull("participante") ?: it.intOuNull("lider") ?: it.intOuNull("colider") } }
            .orEmpty().distinct()
        if (presentes.any { it !in participacoes }) return erro(422, "A lista de presença tem quem não participa desta célula.")
        val visitantes = corpo.get("visitantes")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt }.orEmpty().distinct()
        if (visitantes.any { usuario(it) == null }) return erro(422, "Visitante não encontrado.")
        val nota = corpo.intOuNull("notaAvaliacao") ?: 0
        if (nota !in 0..5) return erro(422, "A avaliação vai de 1 a 5.")
        val houveOferta = corpo.bool("flagHouveOferta")
        val oferta = corpo.valor("oferta")?.asString?.toDoubleOrNull()
        if (houveOferta && (oferta == null || oferta < 0)) return erro(422, "Informe o valor da oferta.")

        reuniao.apply {
            for (campo in listOf("data", "horarioInicio", "horarioTermino", "motivo", "descricaoTemaLivre", "acontecimento", "local"))
                addProperty(campo, corpo.strOuNull(campo))
            addProperty("flagAconteceu", corpo.bool("flagAconteceu"))
            addProperty("estudo", estudo)
            addProperty("flagHouveOferta", houveOferta)
            addProperty("oferta", if (houveOferta) oferta else null)
            addProperty("notaAvaliacao", nota)
            addProperty("anfitriao", anfitriao)
            add("presentes", JsonArray().apply { presentes.forEach { add(it) } })
            add("visitantes", JsonArray().apply { visitantes.forEach { add(it) } })
        }
        return null
    }

    // ---- prayers -----------------------------------------------------------------------------

    private fun rotasOracoes() {
        // The wall: published prayers of the church, newest first.
        rota("GET", "$IGREJA/oracoes") { p ->
            p.usuario() ?: return@rota semLogin()
            val itens = lista("oracoes")
                .filter { it.int("igreja") == p.int("idIgreja") && it.int("flagPublicarMural") == 1 && it.int("flagAtivo") == 1 }
                .sortedByDescending { it.int("id") }
                .map { oracaoJson(it) }
            ok(pagina(itens, p.query["page"]?.toIntOrNull(), p.query["limit"]?.toIntOrNull()))
        }

        rota("GET", "$IGREJA/oracao/{idOracao}") { p ->
            val usuario = p.usuario() ?: return@rota semLogin()
            val oracao = oracaoVisivel(p, usuario) ?: return@rota oracaoNaoEncontrada()
            ok(oracaoJson(oracao))
        }

        // "I pray": the token's user joins the people praying (once).
        rota("POST", "$IGREJA/oracao/{idOracao}/orando") { p ->
            val usuario = p.usuario() ?: return@rota semLogin()
            val oracao = oracaoVisivel(p, usuario) ?: return@rota oracaoNaoEncontrada()
            val orando = arrayDe(oracao, "orando")
            if (orando.any { it.asJsonObject.int("idUsuario") == usuario.int("id") }) return@rota sucesso("Você já está orando por este pedido.")
            orando.add(JsonObject().apply {
                addProperty("id", (orando.maxOfOrNull { it.asJsonObject.int("id") } ?: 0) + 1)
                addProperty("idUsuario", usuario.int("id"))
                addProperty("dataCadastro", formatoData().format(Date()))
            })
            sucesso("Obrigado por orar por este pedido.")
        }

        rota("DELETE", "$IGREJA/oracao/{idOracao}/orando/{idUsuario}") { p ->
            val usuario = p.usuario() ?: return@rota semLogin()
            if (p.int("idUsuario") != usuario.int("id")) return@rota erro(403, "Você só pode desfazer a sua própria oração.")
            val oracao = oracaoVisivel(p, usuario) ?: return@rota oracaoNaoEncontrada()
            val orando = arrayDe(oracao, "orando")
            val registro = orando.firstOrNull { it.asJsonObject.int("idUsuario") == usuario.int("id") }
                ?: return@rota erro(404, "Você não está orando por este pedido.")
            orando.remove(registro)
            sucesso("Oração desfeita.")
        }

        // Body {"usuario", "mensagem"}; the author is the token's user.
        rota("POST", "$IGREJA/oracao/{idOracao}/mensagem") { p ->
            val usuario = p.usuario() ?: return@rota semLogin()
            val oracao = oracaoVisivel(p, usuario) ?: return@rota oracaoNaoEncontrada()
            val texto = p.json().strOuNull("mensagem")?.trim() ?: ""
            if (texto.isEmpty()) return@rota erro(422, "Escreva a mensagem.")
            val mensagens = arrayDe(oracao, "mensagens")
            mensagens.add(JsonObject().apply {
                addProperty("id", (mensagens.maxOfOrNull { it.asJsonObject.int("id") } ?: 0) + 1)
                addProperty("idUsuario", usuario.int("id"))
                addProperty("mensagem", texto)
            })
            sucesso("Mensagem enviada.")
        }

        // Only the author deletes a prayer.
        rota("DELETE", "$IGREJA/oracao/{idOracao}") { p ->
            val usuario = p.usuario() ?: return@rota semLogin()
            val oracao = lista("oracoes").firstOrNull { it.int("id") == p.int("idOracao") && it.int("igreja") == p.int("idIgreja") }
                ?: return@rota oracaoNaoEncontrada()
            if (oracao.int("idUsuario") != usuario.int("id")) return@rota erro(403, "Só quem fez o pedido pode apagá-lo.")
            colecao("oracoes").remove(oracao)
            sucesso("Pedido de oração apagado.")
        }

        // Multipart form: idUsuario, nome, mensagem, pais, estado, cidade, motivo, motivoId, flagReceberVisita,
        // flagReceberLigacao, flagPublicarMural (0/1) and an optional "imagem" file (not kept: imageName stays null).
        rota("POST", "$IGREJA/oracao") { p ->
            val usuario = p.usuario() ?: return@rota semLogin()
            val campos = p.formulario()
            val nome = campos["nome"]?.trim() ?: ""
            val mensagem = campos["mensagem"]?.trim() ?: ""
            if (nome.isEmpty()) return@rota erro(422, "Informe o nome.")
            if (mensagem.isEmpty()) return@rota erro(422, "Escreva o pedido de oração.")
            val motivoId = campos["motivoId"]?.toIntOrNull() ?: 0
            val motivo = lista("oracaoMotivos").firstOrNull { it.int("id") == motivoId && it.int("igreja") == p.int("idIgreja") }
            if (motivoId != 0 && motivo == null) return@rota erro(422, "Motivo de oração não encontrado.")
            colecao("oracoes").add(JsonObject().apply {
                addProperty("id", proximoId("oracoes"))
                addProperty("igreja", p.int("idIgreja"))
                addProperty("idUsuario", usuario.int("id"))
                addProperty("nome", nome)
                addProperty("mensagem", mensagem)
                addProperty("motivo", campos["motivo"]?.takeIf { it.isNotBlank() } ?: motivo?.str("descricao") ?: "")
                addProperty("motivoId", motivoId)
                for (campo in listOf("pais", "estado", "cidade")) addProperty(campo, campos[campo] ?: "")
                for (flag in listOf("flagReceberVisita", "flagReceberLigacao", "flagPublicarMural"))
                    addProperty(flag, if (campos[flag] == "1") 1 else 0)
                addProperty("flagAtivo", 1)
                addProperty("dataCadastro", formatoData().format(Date()))
                add("imageName", JsonNull.INSTANCE)
                add("mensagens", JsonArray())
                add("orando", JsonArray())
            })
            sucesso("Pedido de oração enviado.")
        }

        // The public request form (no login): {"nome","cidade","estado","motivo","descricao"}; kept for the
        // church, never on the wall.
        rota("POST", "$IGREJA/pedido-oracao") { p ->
            val corpo = p.json()
            val nome = corpo.strOuNull("nome")?.trim() ?: ""
            val descricao = corpo.strOuNull("descricao")?.trim() ?: ""
            if (nome.isEmpty()) return@rota erro(422, "Informe o nome.")
            if (descricao.isEmpty()) return@rota erro(422, "Escreva o pedido de oração.")
            colecao("oracoes").add(JsonObject().apply {
                addProperty("id", proximoId("oracoes"))
                addProperty("igreja", p.int("idIgreja"))
                addProperty("idUsuario", 0)
                addProperty("nome", nome)
                addProperty("mensagem", descricao)
                addProperty("motivo", corpo.strOuNull("motivo") ?: "")
                addProperty("cidade", corpo.strOuNull("cidade") ?: "")
                addProperty("estado", corpo.strOuNull("estado") ?: "")
                addProperty("flagReceberVisita", 0)
                addProperty("flagReceberLigacao", 0)
                addProperty("flagPublicarMural", 0)
                addProperty("flagAtivo", 1)
                addProperty("dataCadastro", formatoData().format(Date()))
                add("mensagens", JsonArray())
                add("orando", JsonArray())
            })
            sucesso("Pedido de oração enviado.")
        }

        rota("GET", "$IGREJA/oracao-motivos") { p ->
            val motivos = lista("oracaoMotivos").filter { it.int("igreja") == p.int("idIgreja") }.map { m ->
                JsonObject().apply { addProperty("id", m.int("id")); addProperty("descricao", m.str("descricao")) }
            }
            ok(JsonObject().apply { add("oracaoMotivos", JsonArray().apply { motivos.forEach { add(it) } }) })
        }

        // The verse of the day: one of "versiculos" by the day of the year.
        rota("GET", "$IGREJA/versiculo") { _ ->
            val versiculos = lista("versiculos")
            if (versiculos.isEmpty()) return@rota erro(404, "Nenhum versículo cadastrado.")
            texto(versiculos[Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % versiculos.size].str("texto"))
        }
    }

    // ---- helpers -----------------------------------------------------------------------------

    private fun semLogin() = erro(401, "Faça login para continuar.")
    private fun celulaNaoEncontrada() = erro(404, "Célula não encontrada.")
    private fun oracaoNaoEncontrada() = erro(404, "Pedido de oração não encontrado.")
    private fun soLideres() = erro(403, "Só os líderes da célula reportam suas reuniões.")

    private fun sucesso(mensagem: String) =
        ok(JsonObject().apply { addProperty("code", 200); addProperty("status", true); addProperty("message", mensagem) })

    private fun erroCadastro(codigo: Int, mensagem: String) = Resposta(codigo, JsonObject().apply {
        add("error", JsonObject().apply { addProperty("code", codigo); addProperty("message", mensagem) })
    }.toString())

    private fun JsonObject.valor(nome: String): JsonElement? = get(nome)?.takeUnless { it.isJsonNull }
    private fun JsonObject.strOuNull(nome: String): String? = valor(nome)?.takeIf { it.isJsonPrimitive }?.asString
    private fun JsonObject.intOuNull(nome: String): Int? = strOuNull(nome)?.toDoubleOrNull()?.toInt()
    private fun JsonObject.bool(nome: String): Boolean = strOuNull(nome) in setOf<String?>("true", "1")

    private fun arrayDe(objeto: JsonObject, nome: String): JsonArray =
        objeto.get(nome)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { objeto.add(nome, it) }

    private fun normalizar(texto: String) =
        Normalizer.normalize(texto, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase().trim()

    private fun instante(texto: String?): Long? = try { formatoData().parse(texto!!)!!.time } catch (e: Exception) { null }

    private fun usuario(id: Int): JsonObject? = lista("usuarios").firstOrNull { it.int("id") == id }

    private fun nomeCompleto(usuario: JsonObject?): String =
        listOfNotNull(usuario?.strOuNull("nome"), usuario?.strOuNull("sobrenome")).filter { it.isNotBlank() }.joinToString(" ")

    /** The picture as the conta routes keep it: base64 JPEG in "foto", sent as a data: URL. */
    private fun imagem(usuario: JsonObject?): JsonElement = usuario?.strOuNull("foto")?.takeIf { it.isNotEmpty() }
        ?.let { foto -> JsonObject().apply { addProperty("url", "data:image/jpeg;base64,$foto") } } ?: JsonNull.INSTANCE

    /** UsuarioParticipante: {id, nome, sobrenome, email, image}. */
    private fun usuarioParticipante(id: Int): JsonObject {
        val usuario = usuario(id)
        return JsonObject().apply {
            addProperty("id", id)
            addProperty("nome", usuario?.strOuNull("nome"))
            addProperty("sobrenome", usuario?.strOuNull("sobrenome"))
            addProperty("email", usuario?.strOuNull("email"))
            add("image", imagem(usuario))
        }
    }

    private fun celula(p: Pedido): JsonObject? =
        lista("celulas").firstOrNull { it.int("id") == p.int("idCelula") && it.int("igreja") == p.int("idIgreja") }

    private fun participacoes(idCelula: Int) = lista("celulaParticipantes").filter { it.int("celula") == idCelula }

    private fun ordemPapel(participacao: JsonObject) = when (participacao.str("papel")) { "lider" -> 0; "coLider" -> 1; else -> 2 }

    /** Leaders and co-leaders report meetings. */
    private fun lidera(idCelula: Int, idUsuario: Int) =
        participacoes(idCelula).any { it.int("usuario") == idUsuario && it.str("papel") != "participante" }

    /** Participantes: {id (the participation), usuario}. */
    private fun participanteJson(participacao: JsonObject) = JsonObject().apply {
        addProperty("id", participacao.int("id"))
        add("usuario", usuarioParticipante(participacao.int("usuario")))
    }

    /** Celula: lideres are the leaders and co-leaders, with their church user ids. */
    private fun celulaJson(celula: JsonObject) = JsonObject().apply {
        addProperty("id", celula.int("id"))
        for (campo in listOf("nome", "descricao", "diaSemana", "horario", "endereco")) addProperty(campo, celula.strOuNull(campo))
        add("imagem", celula.valor("imagem") ?: JsonNull.INSTANCE)
        add("lideres", JsonArray().apply {
            participacoes(celula.int("id")).filter { it.str("papel") != "participante" }.sortedBy { ordemPapel(it) }.forEach { lider ->
                val usuario = usuario(lider.int("usuario"))
                add(JsonObject().apply {
                    addProperty("id", lider.int("usuario"))
                    for (campo in listOf("nome", "sobrenome", "telefone", "email")) addProperty(campo, usuario?.strOuNull(campo))
                    add("image", imagem(usuario))
                })
            }
        })
    }

    private fun estudoJson(estudo: JsonObject) = JsonObject().apply {
        addProperty("id", estudo.int("id"))
        addProperty("descricao", estudo.str("descricao"))
    }

    private fun reuniao(p: Pedido, celula: JsonObject): JsonObject? =
        lista("celulaReunioes").firstOrNull { it.int("id") == p.int("idReuniao") && it.int("celula") == celula.int("id") }

    /**
     * ReuniaoCelula: listaPresenca has one row per current member of the cell, under its role key,
     * with flagPresente; listaVisitantes holds the visitors as Participantes (id = user id).
     */
    private fun reuniaoJson(reuniao: JsonObject): JsonObject {
        val participacoes = participacoes(reuniao.int("celula")).sortedBy { ordemPapel(it) }
        val presentes = reuniao.get("presentes")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt }.orEmpty()
        return JsonObject().apply {
            addProperty("id", reuniao.int("id"))
            for (campo in listOf("data", "horarioInicio", "horarioTermino", "flagAconteceu", "motivo", "descricaoTemaLivre",
                "flagHouveOferta", "oferta", "notaAvaliacao", "acontecimento", "local")) add(campo, reuniao.valor(campo) ?: JsonNull.INSTANCE)
            val estudo = reuniao.intOuNull("estudo")?.let { id -> lista("estudos").firstOrNull { it.int("id") == id } }
            add("estudo", estudo?.let { estudoJson(it) } ?: JsonNull.INSTANCE)
            val anfitriao = reuniao.intOuNull("anfitriao")?.let { id -> participacoes.firstOrNull { it.int("id") == id } }
            add("anfitriao", anfitriao?.let { participanteJson(it) } ?: JsonNull.INSTANCE)
            add("listaPresenca", JsonArray().apply {
                participacoes.forEach { participacao ->
                    add(JsonObject().apply {
                        val chave = when (participacao.str("papel")) { "lider" -> "lider"; "coLider" -> "coLider"; else -> "participante" }
                        add(chave, participanteJson(participacao))
                        addProperty("flagPresente", participacao.int("id") in presentes)
                    })
                }
            })
            add("listaVisitantes", JsonArray().apply {
                reuniao.get("visitantes")?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { visitante ->
                    add(JsonObject().apply {
                        addProperty("id", visitante.asInt)
                        add("usuario", usuarioParticipante(visitante.asInt))
                    })
                }
            })
        }
    }

    /** A prayer of the church that this user may see: published on the wall, or the user's own. */
    private fun oracaoVisivel(p: Pedido, usuario: JsonObject): JsonObject? = lista("oracoes").firstOrNull {
        it.int("id") == p.int("idOracao") && it.int("igreja") == p.int("idIgreja") && it.int("flagAtivo") == 1 &&
            (it.int("flagPublicarMural") == 1 || it.int("idUsuario") == usuario.int("id"))
    }

    /** Oracao: usuario is the author's name, mensagens newest first, orando with each person's name. */
    private fun oracaoJson(oracao: JsonObject) = JsonObject().apply {
        addProperty("id", oracao.int("id"))
        for (campo in listOf("nome", "mensagem", "motivo", "dataCadastro")) addProperty(campo, oracao.str(campo))
        for (flag in listOf("flagReceberVisita", "flagReceberLigacao", "flagPublicarMural", "flagAtivo")) addProperty(flag, oracao.int(flag))
        val autor = oracao.int("idUsuario")
        addProperty("idUsuario", autor)
        addProperty("usuario", usuario(autor)?.let { nomeCompleto(it) } ?: oracao.str("nome"))
        val orando = oracao.get("orando")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }.orEmpty()
        addProperty("totalOrando", orando.size)
        add("mensagens", JsonArray().apply {
            oracao.get("mensagens")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }.orEmpty()
                .sortedByDescending { it.int("id") }.forEach { m ->
                    add(JsonObject().apply {
                        addProperty("id", m.int("id"))
                        addProperty("idUsuario", m.int("idUsuario"))
                        addProperty("mensagem", m.str("mensagem"))
                        addProperty("usuario", nomeCompleto(usuario(m.int("idUsuario"))))
                    })
                }
        })
        add("orando", JsonArray().apply {
            orando.forEach { o ->
                add(JsonObject().apply {
                    addProperty("id", o.int("id"))
                    addProperty("idUsuario", o.int("idUsuario"))
                    addProperty("dataCadastro", o.str("dataCadastro"))
                    addProperty("flagAtivo", true)
                    addProperty("usuario", nomeCompleto(usuario(o.int("idUsuario"))))
                })
            }
        })
        add("imageName", oracao.valor("imageName") ?: JsonNull.INSTANCE)
    }
}
