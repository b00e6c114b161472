package br.com.ixnorio.igreja.stubs

import br.com.ixnorio.igreja.stubs.ServidorStandIn.colecao
import br.com.ixnorio.igreja.stubs.ServidorStandIn.erro
import br.com.ixnorio.igreja.stubs.ServidorStandIn.lista
import br.com.ixnorio.igreja.stubs.ServidorStandIn.ok
import br.com.ixnorio.igreja.stubs.ServidorStandIn.proximoId
import br.com.ixnorio.igreja.stubs.ServidorStandIn.rota
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.UUID

/**
 * Accounts: the platform login and its sessions, the user's record in each church (sign-up,
 * profile, photo, change of church, visitor search), the sign-up form's lists and custom fields,
 * the user's addresses, children and documents (saved cards: RotasEventos), the postal-code lookups (ViaCEP and
 * Zippopotam) and the member card. One "usuarios" record is both the platform account (its id is
 * the app's Usuario360.id) and the church user of each church in its "igrejas"; "igreja" is the
 * church shown as the user's own. Dates are kept as "yyyy-MM-dd" and sent as UTC midnight in ISO
 * 8601, which the app's Gson reads; a photo is kept as base64 JPEG and sent as a data: URL.
 */
object RotasConta {
    private const val API = "/admin.igreja.example/api/v1"
    private const val IGREJA = "$API/igreja/{idIgreja}"
    private const val USUARIO = "$IGREJA/usuario360/{idUsuario}"
    private val DATA = Regex("\\d{4}-\\d{2}-\\d{2}")
    private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
    private val TIPOS_DOCUMENTO = mapOf("CPF" to 1)
    private val CAMPOS_CLIENTE = listOf("id", "nome", "descricao", "slug", "codigo", "endereco", "latitude", "longitude", "organizacao")

    fun registrar() {
        // Platform account and session.
        rota("POST", "$API/auth/login") { p ->
            val corpo = p.json()
            val u = porEmail(corpo.str("email"))
            if (u == null || u.str("senha") != corpo.str("senha")) return@rota erro(401, "E-mail ou senha incorretos.")
            if (!ativo(u)) return@rota erro(403, "Esta conta não está ativa. Ative-a pelo link enviado ao seu e-mail.")
            val token = "token-" + UUID.randomUUID()
            colecao("sessoes").add(obj("token" to token, "usuario" to u.int("id")))
            ok(obj("token" to token))
        }
        rota("GET", "$API/auth/me") { p ->
            val u = p.usuario() ?: return@rota semSessao()
            ok(obj("user" to obj("id" to u.int("id"), "fullName" to nomeCompleto(u), "email" to u.str("email"), "isActive" to ativo(u))))
        }
        rota("GET", "$API/auth/usuarios") { p ->
            val contas = listOfNotNull(porEmail(p.query["email"] ?: ""))
            ok(obj("users" to contas.map { obj("email" to it.str("email"), "isActive" to ativo(it)) }))
        }
        rota("POST", "$API/auth/recuperar-senha") { p ->
            val corpo = p.json()
            val u = porEmail(corpo.str("email")) ?: return@rota ok(obj("message" to "E-mail não encontrado."))
            colecao("contaEmailsEnviados").add(obj("email" to u.str("email"), "idIgreja" to corpo.int("idIgreja"), "assunto" to "recuperar-senha"))
            ServidorStandIn.texto("Ok.")
        }

        // The user's record in a church.
        rota("GET", "$IGREJA/usuarios/verifica") { p ->
            val idIgreja = p.int("idIgreja")
            val achados = listOfNotNull(porEmail(p.query["email"] ?: "")).filter { membro(it, idIgreja) }
            ok(obj("usuarios" to achados.map { obj("id" to it.int("id"), "email" to it.str("email")) }))
        }
        rota("GET", USUARIO) { p ->
            logado(p) { u -> ok(obj("usuarios" to listOf(u).filter { membro(it, p.int("idIgreja")) }.map { usuarioJson(it) })) }
        }
        rota("POST", "$IGREJA/cadastro") { p -> cadastro(p) }
        rota("PUT", USUARIO) { p ->
            logado(p) { u ->
                val idIgreja = p.int("idIgreja")
                if (!membro(u, idIgreja)) return@logado erro(404, "Usuário não encontrado nesta igreja.")
                val dados = p.json().getAsJsonObject("usuario") ?: return@logado erro(422, "Dados do usuário ausentes.")
                val novo = u.deepCopy()
                aplica(novo, semConta(dados), idIgreja)?.let { return@logado erro(422, it) }
                substitui("usuarios", u, novo)
                ok(obj("usuario" to usuarioJson(novo)))
            }
        }
        rota("DELETE", "$USUARIO/foto") { p ->
            logado(p) { u ->
                u.remove("foto")
                ok(obj("usuario" to usuarioJson(u)))
            }
        }
        rota("PUT", "$USUARIO/troca-igreja") { p ->
            logado(p) { u ->
                val idIgreja = p.int("idIgreja")
                if (lista("igrejas").none { it.int("id") == idIgreja }) return@logado erro(404, "Igreja não encontrada.")
                if (!membro(u, idIgreja)) igrejasDe(u).add(idIgreja)
                u.addProperty("igreja", idIgreja)
                ok(obj("usuario" to usuarioJson(u)))
            }
        }
        // Visitor search of the cells: name or e-mail containing busca, or the e-mail equal to email.
        rota("GET", "$IGREJA/usuarios") { p ->
            logado(p) { _ ->
                val busca = p.query["busca"]?.trim() ?: ""
                val email = p.query["email"]?.trim()
                val achados = lista("usuarios").filter { membro(it, p.int("idIgreja")) }.filter {
                    if (email != null) it.str("email").equals(email, ignoreCase = true)
                    else nomeCompleto(it).contains(busca, ignoreCase = true) || it.str("email").contains(busca, ignoreCase = true)
                }
                ok(obj("usuarios" to achados.map { usuarioJson(it) }))
            }
        }

        // Lists of the sign-up form and the church's custom fields.
        rota("GET", "$API/paises") { _ -> ok(obj("paises" to lista("contaPaises"))) }
        rota("GET", "$IGREJA/estados-civis") { _ -> ok(obj("estadosCivis" to lista("contaEstadosCivis"))) }
        rota("GET", "$IGREJA/ocupacoes") { _ -> ok(obj("ocupacoes" to lista("contaOcupacoes"))) }
        rota("GET", "$IGREJA/congregacoes") { p ->
            val congregacoes = lista("contaCongregacoes").filter { it.int("idIgreja") == p.int("idIgreja") }
            ok(obj("congregacoes" to congregacoes.map { obj("id" to it.int("id"), "nome" to it.str("nome")) }))
        }
        rota("GET", "$IGREJA/campos-personalizados") { p ->
            ok(obj("data" to camposDaIgreja(p.int("idIgreja")).map { campoJson(it) }))
        }
        rota("GET", "$USUARIO/campos-personalizados") { p ->
            logado(p) { u ->
                val campos = camposDaIgreja(p.int("idIgreja"))
                val respostas = respostasDe(u).map { it.asJsonObject }.mapNotNull { r ->
                    campos.firstOrNull { it.int("id") == r.int("campoPersonalizado") }?.let { campo ->
                        obj("id" to u.int("id") * 1000 + campo.int("id"), "campoPersonalizado" to campoJson(campo), "resposta" to r.str("resposta"))
                    }
                }
                ok(obj("data" to respostas))
            }
        }

        // Addresses.
        rota("GET", "$USUARIO/enderecos") { p ->
            logado(p) { u -> ok(obj("enderecos" to doUsuario("usuarioEnderecos", u).map { enderecoJson(it) })) }
        }
        rota("POST", "$USUARIO/endereco") { p ->
            logado(p) { u ->
                val registro = obj("id" to proximoId("usuarioEnderecos"), "usuario" to u.int("id"))
                aplicaEndereco(registro, p.json())?.let { return@logado erro(422, it) }
                colecao("usuarioEnderecos").add(registro)
                ok(enderecoJson(registro))
            }
        }
        rota("PUT", "$USUARIO/endereco/{idEndereco}") { p ->
            logado(p) { u ->
                val atual = doUsuario("usuarioEnderecos", u).firstOrNull { it.int("id") == p.int("idEndereco") }
                    ?: return@logado erro(404, "Endereço não encontrado.")
                val novo = atual.deepCopy()
                aplicaEndereco(novo, p.json())?.let { return@logado erro(422, it) }
                substitui("usuarioEnderecos", atual, novo)
                ok(enderecoJson(novo))
            }
        }
        rota("DELETE", "$USUARIO/endereco/{idEndereco}") { p ->
            logado(p) { u -> apaga("usuarioEnderecos", u, p.int("idEndereco"), "Endereço não encontrado.") }
        }

        // Children.
        rota("GET", "$USUARIO/criancas") { p ->
            logado(p) { u -> ok(obj("criancas" to doUsuario("usuarioCriancas", u).map { criancaJson(it) })) }
        }
        rota("POST", "$USUARIO/crianca") { p ->
            logado(p) { u ->
                val registro = obj("id" to proximoId("usuarioCriancas"), "usuario" to u.int("id"))
                aplicaCrianca(registro, p.json())?.let { return@logado erro(422, it) }
                colecao("usuarioCriancas").add(registro)
                ok(criancaJson(registro))
            }
        }
        rota("PUT", "$USUARIO/crianca/{idCrianca}") { p ->
            logado(p) { u ->
                val atual = doUsuario("usuarioCriancas", u).firstOrNull { it.int("id") == p.int("idCrianca") }
                    ?: return@logado erro(404, "Criança não encontrada.")
                val novo = atual.deepCopy()
                aplicaCrianca(novo, p.json())?.let { return@logado erro(422, it) }
                substitui("usuarioCriancas", atual, novo)
                ok(criancaJson(novo))
            }
        }
        rota("DELETE", "$USUARIO/crianca/{idCrianca}") { p ->
            logado(p) { u -> apaga("usuarioCriancas", u, p.int("idCrianca"), "Criança não encontrada.") }
        }

        // Documents (the CPF a card payment needs).
        rota("GET", "$USUARIO/documentos") { p ->
            logado(p) { u -> ok(obj("documentos" to doUsuario("usuarioDocumentos", u).map { documentoJson(it) })) }
        }
        rota("POST", "$USUARIO/documento") { p ->
            logado(p) { u ->
                val corpo = p.json()
                val tipo = corpo.str("tipo").uppercase()
                val numero = corpo.str("numero").filter { it.isDigit() }
                if (tipo !in TIPOS_DOCUMENTO) return@logado erro(422, "Tipo de documento inválido.")
                if (!cpfValido(numero)) return@logado erro(422, "CPF inválido.")
                if (lista("usuarioDocumentos").any { it.str("tipo") == tipo && it.str("numero") == numero && it.int("usuario") != u.int("id") })
                    return@logado erro(422, "Este CPF já está cadastrado para outro usuário.")
                doUsuario("usuarioDocumentos", u).filter { it.str("tipo") == tipo }.forEach { colecao("usuarioDocumentos").remove(it) }
                val registro = obj("usuario" to u.int("id"), "tipo" to tipo, "numero" to numero)
                colecao("usuarioDocumentos").add(registro)
                ok(documentoJson(registro))
            }
        }

        // Postal-code lookups, answered as ViaCEP and Zippopotam answer.
        rota("GET", "/viacep.com.br/ws/{cep}/json") { p ->
            val cep = p.param("cep").filter { it != '-' }
            if (!Regex("\\d{8}").matches(cep)) return@rota erro(400, "CEP inválido.")
            // Only CEPs in the "contaCeps" table are found here, so any other well-formed CEP gets
            // {"erro": true}, where ViaCEP answers for every CEP it has on file.
            val r = cepDaTabela("BR", cep) ?: return@rota ok(obj("erro" to true))
            ok(obj("cep" to cep.substring(0, 5) + "-" + cep.substring(5), "logradouro" to r.str("logradouro"),
                "complemento" to r.str("complemento"), "bairro" to r.str("bairro"), "localidade" to r.str("localidade"), "uf" to r.str("uf")))
        }
        rota("GET", "/api.zippopotam.us/us/{cep}") { p ->
            val r = cepDaTabela("US", p.param("cep")) ?: return@rota Resposta(404, "{}")
            ok(obj(
                "post code" to r.str("cep"), "country" to "United States", "country abbreviation" to "US",
                "places" to listOf(obj("place name" to r.str("localidade"), "longitude" to r.str("longitude"),
                    "state" to r.str("estado"), "state abbreviation" to r.str("uf"), "latitude" to r.str("latitude")))
            ))
        }

        // Member card (ApiCarteirinha, at the server's root): the logged user's card with that
        // registration number; the app compares the card's CPF with the one typed.
        rota("GET", "/api/v1/usuario/{usuario}/carteirinha") { p ->
            val u = p.usuario() ?: return@rota semSessao()
            if (u.int("id") != p.int("usuario")) return@rota erro(403, "Acesso negado.")
            val matricula = p.query["matricula"]?.trim() ?: ""
            val carteirinha = doUsuario("usuarioCarteirinhas", u).firstOrNull { it.str("matricula").equals(matricula, ignoreCase = true) }
                ?: return@rota erro(404, "Matrícula não encontrada.")
            ok(JsonObject().apply { carteirinha.entrySet().filter { it.key != "usuario" }.forEach { add(it.key, it.value) } })
        }
    }

    /**
     * Sign-up in a church. Without a token the e-mail's platform account is created (with the
     * password sent) or, when it exists, must match the password sent; with a token the logged
     * account is the one signed up. Errors come in the ResponseCadastro shape.
     */
    private fun cadastro(p: Pedido): Resposta {
        val idIgreja = p.int("idIgreja")
        if (lista("igrejas").none { it.int("id") == idIgreja }) return erro(404, "Igreja não encontrada.")
        val dados = p.json().getAsJsonObject("usuario") ?: return erroCadastro("Dados do cadastro ausentes.", false)
        val comToken = (p.cabecalhos["authorization"] ?: "").removePrefix("Bearer").trim().isNotEmpty()
        val logado = p.usuario()
        if (comToken && logado == null) return semSessao()
        val existente = logado ?: porEmail(dados.str("email"))
        val novo = if (existente != null) {
            if (logado == null && existente.str("senha") != dados.str("senha"))
                return erroCadastro("Este e-mail já tem uma conta e a senha não confere.", false)
            if (!ativo(existente)) return erroCadastro("Esta conta não está ativa.", false)
            if (membro(existente, idIgreja)) return erroCadastro("Este e-mail já está cadastrado nesta igreja.", true)
            existente.deepCopy()
        } else {
            val email = dados.str("email").trim()
            if (!EMAIL.matches(email)) return erroCadastro("E-mail inválido.", true)
            if (dados.str("senha").isEmpty()) return erroCadastro("Informe a senha.", false)
            obj("id" to proximoId("usuarios"), "email" to email, "senha" to dados.str("senha"), "ativo" to true,
                "igrejas" to emptyList<JsonElement>(), "tipo" to "Membro")
        }
        if (dados.str("nome").isBlank() || dados.str("sobrenome").isBlank()) return erroCadastro("Informe o nome e o sobrenome.", false)
        aplica(novo, semConta(dados), idIgreja)?.let { return erroCadastro(it, false) }
        igrejasDe(novo).add(idIgreja)
        if (novo.int("igreja") == 0) novo.addProperty("igreja", idIgreja)
        if (existente != null) substitui("usuarios", existente, novo) else colecao("usuarios").add(novo)
        return ok(obj("usuario" to usuarioJson(novo)))
    }

    /**
     * Copies the fields of a sign-up or update body into the user [u]; a null or empty value
     * clears the field. Gives the error message of the first invalid field, or null.
     */
    private fun aplica(u: JsonObject, dados: JsonObject, idIgreja: Int): String? {
        for ((chave, valor) in dados.entrySet()) {
            val texto = if (valor.isJsonPrimitive) valor.asString.trim() else ""
            val vazio = valor.isJsonNull || (valor.isJsonPrimitive && texto.isEmpty())
            when (chave) {
                "nome", "sobrenome" -> if (vazio) return "Informe o nome e o sobrenome." else u.addProperty(chave, texto)
                "telefone", "tipo" -> if (vazio) u.remove(chave) else u.addProperty(chave, texto)
                "dataNascimento", "dataAniversarioCasamento" -> when {
                    vazio -> u.remove(chave)
                    !dataValida(texto) -> return "Data inválida."
                    else -> u.addProperty(chave, texto)
                }
                "estadoCivil", "ocupacao" -> when {
                    vazio -> u.remove(chave)
                    opcao(if (chave == "ocupacao") "contaOcupacoes" else "contaEstadosCivis", texto) == null -> return "Opção inválida."
                    else -> u.addProperty(chave, texto)
                }
                "congregacao" -> when {
                    vazio -> u.remove(chave)
                    lista("contaCongregacoes").none { it.str("id") == texto && it.int("idIgreja") == idIgreja } -> return "Congregação inválida."
                    else -> u.addProperty(chave, texto.toInt())
                }
                "qtdeFilhos" -> if (vazio) u.remove(chave) else u.addProperty(chave, texto.toIntOrNull() ?: return "Quantidade de filhos inválida.")
                "foto" -> when {
                    vazio -> u.remove(chave)
                    runCatching { Base64.getDecoder().decode(texto) }.isFailure -> return "Foto inválida."
                    else -> u.addProperty(chave, texto)
                }
                "camposPersonalizados" -> {
                    if (!valor.isJsonArray) return "Campos personalizados inválidos."
                    val campos = camposDaIgreja(idIgreja).map { it.int("id") }
                    val respostas = respostasDe(u)
                    for (item in valor.asJsonArray) {
                        val resposta = item.asJsonObject
                        val id = resposta.int("campoPersonalizado")
                        if (id !in campos) return "Campo personalizado inválido."
                        respostas.filter { it.asJsonObject.int("campoPersonalizado") == id }.forEach { respostas.remove(it) }
                        respostas.add(obj("campoPersonalizado" to id, "resposta" to resposta.str("resposta")))
                    }
                }
            }
        }
        return null
    }

    private fun aplicaEndereco(registro: JsonObject, corpo: JsonObject): String? {
        if (corpo.str("logradouro").isBlank()) return "Informe o endereço."
        val pais = corpo.str("pais")
        if (pais.isNotEmpty() && lista("contaPaises").none { it.str("id") == pais }) return "País inválido."
        listOf("logradouro", "complemento", "cidade", "estado", "codigoPostal", "tipo").forEach { registro.addProperty(it, corpo.str(it).trim()) }
        registro.addProperty("pais", pais)
        return null
    }

    private fun aplicaCrianca(registro: JsonObject, corpo: JsonObject): String? {
        if (corpo.str("nome").isBlank()) return "Informe o nome da criança."
        val sexo = corpo.str("sexo")
        if (sexo !in listOf("", "F", "M")) return "Sexo inválido."
        val nascimento = corpo.str("dataNascimento")
        if (nascimento.isNotEmpty() && !dataValida(nascimento)) return "Data inválida."
        listOf("nome", "sobrenome", "observacoes").forEach { registro.addProperty(it, corpo.str(it).trim()) }
        registro.addProperty("sexo", sexo)
        registro.addProperty("dataNascimento", nascimento)
        return null
    }

    // JSON as the app's models read it (conta.Usuario, EnderecoUsuario, FilhoUsuario, Documento,
    // cadastro.DynamicFields).

    private fun usuarioJson(u: JsonObject): JsonObject = obj(
        "id" to u.int("id"),
        "nome" to u.str("nome"),
        "sobrenome" to u.str("sobrenome"),
        "email" to u.str("email"),
        "telefone" to u.str("telefone").ifEmpty { null },
        "tipo" to u.str("tipo").ifEmpty { "Membro" },
        "flagAtivo" to ativo(u),
        "dataNascimento" to dataIso(u.str("dataNascimento")),
        "dataAniversarioCasamento" to dataIso(u.str("dataAniversarioCasamento")),
        "image" to imagem(u),
        "estadoCivil" to opcao("contaEstadosCivis", u.str("estadoCivil")),
        "ocupacao" to opcao("contaOcupacoes", u.str("ocupacao")),
        "congregacao" to lista("contaCongregacoes").firstOrNull { it.int("id") == u.int("congregacao") }
            ?.let { obj("id" to it.int("id"), "nome" to it.str("nome")) },
        "igreja" to lista("igrejas").firstOrNull { it.int("id") == u.int("igreja") }
            ?.let { igreja -> JsonObject().apply { CAMPOS_CLIENTE.forEach { k -> igreja.get(k)?.let { add(k, it) } } } }
    )

    private fun imagem(u: JsonObject): JsonElement {
        val foto = u.str("foto")
        if (foto.isEmpty()) return JsonNull.INSTANCE
        return obj("id" to u.int("id"), "imageName" to "usuario-${u.int("id")}.jpg", "mimeType" to "image/jpeg",
            "originalName" to "foto.jpg", "url" to "data:image/jpeg;base64,$foto")
    }

    private fun enderecoJson(e: JsonObject) = obj(
        "id" to e.int("id"), "logradouro" to e.str("logradouro"), "complemento" to e.str("complemento"),
        "cidade" to e.str("cidade"), "estado" to e.str("estado"), "codigoPostal" to e.str("codigoPostal"),
        "pais" to lista("contaPaises").firstOrNull { it.str("id") == e.str("pais") && e.str("pais").isNotEmpty() }
    )

    private fun criancaJson(c: JsonObject) = obj(
        "id" to c.int("id"), "nome" to c.str("nome"), "sobrenome" to c.str("sobrenome"),
        "dataNascimento" to dataIso(c.str("dataNascimento")), "observacoes" to c.str("observacoes"), "sexo" to c.str("sexo")
    )

    private fun documentoJson(d: JsonObject) = obj(
        "tipo" to obj("id" to (TIPOS_DOCUMENTO[d.str("tipo")] ?: 0), "descricao" to d.str("tipo")), "numero" to d.str("numero")
    )

    private fun campoJson(c: JsonObject) = obj(
        "id" to c.int("id"), "descricao" to c.str("descricao"), "tipo" to c.str("tipo"),
        "opcoes" to c.str("opcoes").ifEmpty { null }, "resposta" to null, "index" to 0
    )

    // Helpers.

    private fun semSessao() = erro(401, "Sessão expirada. Entre novamente.")

    /** Runs [trata] with the session's user; 401 without one, 403 when the path names another user. */
    private inline fun logado(p: Pedido, trata: (JsonObject) -> Resposta): Resposta {
        val u = p.usuario() ?: return semSessao()
        if (p.parametros.containsKey("idUsuario") && u.int("id") != p.int("idUsuario")) return erro(403, "Acesso negado.")
        return trata(u)
    }

    private fun erroCadastro(mensagem: String, doEmail: Boolean): Resposta = Resposta(422, obj(
        "error" to obj("code" to 422, "message" to mensagem),
        "errors" to obj("email" to if (doEmail) listOf(JsonPrimitive(mensagem)) else emptyList())
    ).toString())

    private fun porEmail(email: String): JsonObject? =
        if (email.isBlank()) null else lista("usuarios").firstOrNull { it.str("email").equals(email.trim(), ignoreCase = true) }

    private fun ativo(u: JsonObject) = u.get("ativo")?.takeUnless { it.isJsonNull }?.asBoolean ?: false

    private fun nomeCompleto(u: JsonObject) = "${u.str("nome")} ${u.str("sobrenome")}".trim()

    private fun igrejasDe(u: JsonObject): JsonArray = u.getAsJsonArray("igrejas") ?: JsonArray().also { u.add("igrejas", it) }

    private fun membro(u: JsonObject, idIgreja: Int) = igrejasDe(u).any { it.asInt == idIgreja }

    private fun respostasDe(u: JsonObject): JsonArray =
        u.getAsJsonArray("camposPersonalizados") ?: JsonArray().also { u.add("camposPersonalizados", it) }

    /** The body without the account's e-mail and password, which the form does not change. */
    private fun semConta(dados: JsonObject) = JsonObject().apply {
        dados.entrySet().filter { it.key != "email" && it.key != "senha" }.forEach { add(it.key, it.value) }
    }

    private fun camposDaIgreja(idIgreja: Int) = lista("contaCamposPersonalizados").filter { it.int("idIgreja") == idIgreja }

    private fun opcao(colecao: String, id: String): JsonObject? =
        lista(colecao).firstOrNull { id.isNotEmpty() && it.str("id") == id }?.let { obj("id" to it.str("id"), "descricao" to it.str("descricao")) }

    private fun doUsuario(colecao: String, u: JsonObject) = lista(colecao).filter { it.int("usuario") == u.int("id") }

    private fun apaga(colecao: String, u: JsonObject, id: Int, naoAchou: String): Resposta {
        val registro = doUsuario(colecao, u).firstOrNull { it.int("id") == id } ?: return erro(404, naoAchou)
        colecao(colecao).remove(registro)
        return ok(obj("status" to true))
    }

    private fun substitui(colecao: String, antigo: JsonObject, novo: JsonObject) {
        val itens = colecao(colecao)
        val i = itens.indexOfFirst { it === antigo }
        if (i >= 0) itens.set(i, novo) else itens.add(novo)
    }

    private fun cepDaTabela(pais: String, cep: String) = lista("contaCeps").firstOrNull { it.str("pais") == pais && it.str("cep") == cep }

    private fun dataValida(texto: String) = DATA.matches(texto) &&
        runCatching { SimpleDateFormat("yyyy-MM-dd").apply { isLenient = false }.parse(texto) }.isSuccess

    private fun dataIso(texto: String): String? = if (DATA.matches(texto)) texto + "T00:00:00Z" else null

    private fun cpfValido(cpf: String): Boolean {
        val d = cpf.map { it - '0' }
        if (d.size != 11 || d.any { it !in 0..9 } || d.all { it == d[0] }) return false
        fun digito(n: Int): Int {
            val resto = (0 until n).sumOf { d[it] * (n + 1 - it) } % 11
            return if (resto < 2) 0 else 11 - resto
        }
        return digito(9) == d[9] && digito(10) == d[10]
    }

    private fun obj(vararg pares: Pair<String, Any?>) = JsonObject().apply {
        pares.forEach { (k, v) ->
            when (v) {
                null -> add(k, JsonNull.INSTANCE)
                is JsonElement -> add(k, v)
                is String -> addProperty(k, v)
                is Number -> addProperty(k, v)
                is Boolean -> addProperty(k, v)
                is List<*> -> add(k, JsonArray().also { a -> v.forEach { a.add(it as JsonElement) } })
                else -> addProperty(k, v.toString())
            }
        }
    }
}
