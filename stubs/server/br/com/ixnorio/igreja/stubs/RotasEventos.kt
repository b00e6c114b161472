package br.com.ixnorio.igreja.stubs

import br.com.ixnorio.igreja.stubs.ServidorStandIn.colecao
import br.com.ixnorio.igreja.stubs.ServidorStandIn.emArray
import br.com.ixnorio.igreja.stubs.ServidorStandIn.lista
import br.com.ixnorio.igreja.stubs.ServidorStandIn.ok
import br.com.ixnorio.igreja.stubs.ServidorStandIn.pagina
import br.com.ixnorio.igreja.stubs.ServidorStandIn.proximoId
import br.com.ixnorio.igreja.stubs.ServidorStandIn.rota
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.pow

/**
 * Events and their payments, from stubs/data/eventos.json: the church's events (each with its
 * ticket types: price, stock "quantidadeTotal", per-person limit "limitePorUsuario", sale window),
 * the registrations (one ticket each, "inscricoes"), the payments, the users' saved cards and the
 * card tokens the gateway stand-ins issued. Seed dates are absolute ("yyyy-MM-dd'T'HH:mm:ss") or
 * counted from the moment they are read: "agora", "agora+30d", "agora-2h", with an optional time of
 * day ("agora+30d@19:00").
 *
 * Billing stand-ins (CardConnect tokenize, Stripe tokens, card, boleto, PicPay and cash payments):
 * a card becomes a token computed from its data; every payment stays "aguardando" (pending, not
 * paid, no tickets issued) unless a test sets [aprovarPagamentos]. A saved card past its expiry is
 * refused ("nao_aprovado"). Wirecard needs no route: the app encrypts the card with the church's
 * public key (igreja.json, gateway 2) and the hash is only checked for its form.
 */
object RotasEventos {
    private const val IGREJA = "/admin.igreja.example/api/v1/igreja/{idIgreja}"
    private const val FORMATO = "yyyy-MM-dd'T'HH:mm:ss"
    private const val CARTAO = "CREDIT_CARD"
    private const val BOLETO = "BOLETO"
    private const val PICPAY = "PICPAY"
    private const val APROVADO = "aprovado"
    private const val AGUARDANDO = "aguardando"
    private const val NAO_APROVADO = "nao_aprovado"

    /** Only tests set this: while true, new payments are approved at once and their tickets issued. */
    @Volatile
    var aprovarPagamentos = false

    fun registrar() {
        // Upcoming events (not yet ended), earliest first; readable without login.
        rota("GET", "$IGREJA/eventos") { p ->
            sessaoInvalida(p)?.let { return@rota it }
            val usuario = p.usuario()
            val eventos = eventos(p.int("idIgreja")).filter { !encerrado(it) }.sortedBy { data(it.str("dataInicio")) }
            val page = p.query["page"]?.toIntOrNull()
            val limit = p.query["limit"]?.toIntOrNull()
            ok(JsonObject().apply { add("eventos", pagina(eventos.map { eventoJson(it, usuario) }, page, limit)) })
        }

        rota("GET", "$IGREJA/evento/{idEvento}") { p ->
            sessaoInvalida(p)?.let { return@rota it }
            val evento = evento(p) ?: return@rota falha(404, "Evento não encontrado.")
            ok(eventoJson(evento, p.usuario()))
        }

        // Events in which the user holds tickets (issued ones), earliest first.
        rota("GET", "$IGREJA/usuario/eventos") { p ->
            val usuario = p.usuario() ?: return@rota falha(401, "Faça login para ver suas inscrições.")
            val ids = ingressosDoUsuario(usuario).map { it.int("evento") }.toSet()
            val eventos = eventos(p.int("idIgreja")).filter { it.int("id") in ids }.sortedBy { data(it.str("dataInicio")) }
            ok(JsonObject().apply { add("eventos", emArray(eventos.map { eventoJson(it, usuario) })) })
        }

        // The user's tickets of the event.
        rota("GET", "$IGREJA/evento/{idEvento}/inscricoes") { p ->
            val usuario = p.usuario() ?: return@rota falha(401, "Faça login para ver seus ingressos.")
            val evento = evento(p) ?: return@rota falha(404, "Evento não encontrado.")
            val ingressos = ingressosDoUsuario(usuario).filter { it.int("evento") == evento.int("id") }
            ok(resposta(ingressos.map { ingressoJson(it, evento, usuario) }))
        }

        rota("POST", "$IGREJA/evento/{idEvento}/inscricoes") { p -> inscreve(p) }

        rota("PUT", "$IGREJA/inscricao/{idInscricao}") { p ->
            val (inscricao, evento) = inscricaoDoUsuario(p).let { it.second ?: return@rota it.first!! }
            val nome = p.json().str("utilizador").trim()
            if (nome.isEmpty()) return@rota falha(400, "Informe o nome de quem vai usar o ingresso.")
            if (encerrado(evento)) return@rota falha(400, "Este evento já terminou.")
            inscricao.addProperty("utilizador", nome)
            ok(resposta(listOf(ingressoJson(inscricao, evento, p.usuario()))))
        }

        rota("DELETE", "$IGREJA/inscricao/{idInscricao}") { p ->
            val (inscricao, evento) = inscricaoDoUsuario(p).let { it.second ?: return@rota it.first!! }
            if (encerrado(evento)) return@rota falha(400, "Não é possível cancelar a inscrição de um evento que já terminou.")
            colecao("inscricoes").remove(inscricao)
            ok(resposta(listOf()))
        }

        // Installment options for the purchase (body: EventoBusiness); prices are the server's own.
        rota("POST", "$IGREJA/evento/parcelas") { p ->
            p.usuario() ?: return@rota falha(401, "Faça login para continuar.")
            val corpo = p.json()
            val idEvento = corpo.getAsJsonObject("evento")?.int("id") ?: 0
            val evento = eventos(p.int("idIgreja")).firstOrNull { it.int("id") == idEvento } ?: return@rota falha(404, "Evento não encontrado.")
            val tipos = tipos(evento)
            val itens = corpo.getAsJsonArray("ingressosComprar")?.map { it.asJsonObject.int("idTipoIngresso") } ?: listOf()
            if (itens.any { id -> tipos.none { it.int("id") == id } }) return@rota falha(400, "Ingresso inválido.")
            val subtotal = itens.sumOf { id -> valor(tipos.first { it.int("id") == id }) }
            val taxa = decimal(corpo, "valorTaxa")
            if (subtotal + taxa <= 0.0 || taxa < 0.0) return@rota falha(400, "Não há valor a parcelar.")
            ok(JsonObject().apply { add("data", emArray(parcelas(subtotal + taxa, taxa))) })
        }

        rota("GET", "$IGREJA/usuario360/{idUsuario}/cartoes") { p ->
            val usuario = donoDosCartoes(p).let { it.second ?: return@rota it.first!! }
            ok(JsonObject().apply { add("cartoes", emArray(cartoes(usuario, p.int("idIgreja")).map { cartaoJson(it) })) })
        }

        rota("POST", "$IGREJA/usuario360/{idUsuario}/cartao") { p ->
            val usuario = donoDosCartoes(p).let { it.second ?: return@rota it.first!! }
            salvaCartao(p, usuario)
        }

        rota("DELETE", "$IGREJA/usuario360/{idUsuario}/cartao/{idCartao}") { p ->
            val usuario = donoDosCartoes(p).let { it.second ?: return@rota it.first!! }
            val cartao = cartoes(usuario, p.int("idIgreja")).firstOrNull { it.int("id") == p.int("idCartao") }
                ?: return@rota falha(404, "Cartão não encontrado.")
            colecao("cartoesUsuarios").remove(cartao)
            ok(JsonObject())
        }

        // CardConnect: the account number becomes a 16-digit token starting with 9 that keeps the
        // last four digits.
        rota("POST", "/fts.cardconnect.com/cardsecure/api/v1/ccn/tokenize") { p ->
            val conta = p.json().str("account").trim()
            if (!Regex("\\d{12,19}").matches(conta)) {
                return@rota ok(JsonObject().apply { addProperty("token", ""); addProperty("message", "Invalid account number"); addProperty("errorcode", 14) })
            }
            val token = "9" + digitos(hash(conta), 11) + conta.takeLast(4)
            registraToken(token, 1, conta.takeLast(4))
            ok(JsonObject().apply { addProperty("token", token); addProperty("message", ""); addProperty("errorcode", 0) })
        }

        // Stripe: the publishable key of a church's gateway 5 is required; the card's number and
        // expiry become "tok_…".
        rota("POST", "/api.stripe.com/v1/tokens") { p ->
            val chave = (p.cabecalhos["authorization"] ?: "").removePrefix("Bearer").trim()
            val chaves = lista("igrejaMetodosPagamento").filter { it.int("idGatewayPagamento") == 5 }.map { it.str("chavePublicaGatewayPagamento") }
            // Only publishable keys stored for a gateway 5 in igrejaMetodosPagamento are let
            // through. Stripe also accepts any valid key of the account, the secret key included.
            if (chave.isEmpty() || chave !in chaves) return@rota erroStripe(401, "invalid_request_error", "Invalid API Key provided.")
            val form = p.formulario()
            val numero = form["card[number]"]?.trim() ?: ""
            val mes = form["card[exp_month]"]?.trim()?.toIntOrNull() ?: 0
            val ano = form["card[exp_year]"]?.trim() ?: ""
            val cvc = form["card[cvc]"]?.trim() ?: ""
            when {
                // Any 12 to 19 digits pass here. Stripe also runs the Luhn check and answers "Your
                // card number is incorrect." for a number that fails it, so a test number that
                // Stripe would refuse can still get a token from this stub.
                !Regex("\\d{12,19}").matches(numero) -> return@rota erroStripe(402, "card_error", "Your card number is incorrect.")
                mes !in 1..12 || !Regex("\\d{2}|\\d{4}").matches(ano) -> return@rota erroStripe(402, "card_error", "Your card's expiration date is invalid.")
                vencido(mes, ano.toInt() % 100) -> return@rota erroStripe(402, "card_error", "Your card has expired.")
                !Regex("\\d{3,4}").matches(cvc) -> return@rota erroStripe(402, "card_error", "Your card's security code is invalid.")
            }
            // The token is worked out from the number and expiry, so the same card always gets the
            // same "tok_" id. Stripe issues a new random token on every call, and each one can be
            // used only once.
            val token = "tok_" + hash("$numero|$mes|${ano.toInt() % 100}").take(24)
            registraToken(token, 5, numero.takeLast(4))
            // Only "id" and "object" come back. A real Stripe token also carries "card",
            // "created", "livemode", "used" and other fields.
            ok(JsonObject().apply { addProperty("id", token); addProperty("object", "token") })
        }
    }

    /**
     * A registration: free tickets are issued at once; paid ones need "pagamento" and are issued
     * only once the payment is approved.
     */
    private fun inscreve(p: Pedido): Resposta {
        val usuario = p.usuario() ?: return falha(401, "Faça login para se inscrever.")
        val idIgreja = p.int("idIgreja")
        if (!membro(usuario, idIgreja)) return falha(403, "Você não tem cadastro nesta igreja.")
        val evento = evento(p) ?: return falha(404, "Evento não encontrado.")
        if (encerrado(evento)) return falha(400, "As inscrições deste evento estão encerradas.")
        val corpo = p.json()
        val pedidos = corpo.getAsJsonArray("ingressos")?.map { it.asJsonObject } ?: listOf()
        if (pedidos.isEmpty()) return falha(400, "Escolha ao menos um ingresso.")

        val tipos = tipos(evento)
        val agora = Date()
        for ((idTipo, doTipo) in pedidos.groupBy { it.int("idTipoIngresso") }) {
            val tipo = tipos.firstOrNull { it.int("id") == idTipo } ?: return falha(400, "Ingresso inválido.")
            val nome = tipo.str("descricao")
            data(tipo.str("dataInicioPublicacao"))?.let { if (it.after(agora)) return falha(400, "As vendas de \"$nome\" ainda não começaram.") }
            data(tipo.str("dataFimPublicacao"))?.let { if (!it.after(agora)) return falha(400, "As vendas de \"$nome\" estão encerradas.") }
            if (doTipo.size > restantes(tipo)) return falha(400, "\"$nome\" esgotado.")
            if (doTipo.size > limite(tipo) - doUsuario(tipo, usuario)) return falha(400, "Limite de ingressos \"$nome\" por pessoa atingido.")
        }
        val subtotal = pedidos.sumOf { pedido -> valor(tipos.first { it.int("id") == pedido.int("idTipoIngresso") }) }
        val pagamento = corpo.get("pagamento")?.takeIf { it.isJsonObject }?.asJsonObject
        if (pagamento == null) {
            if (subtotal > 0.0) return falha(400, "Estes ingressos precisam de pagamento.")
            return ok(resposta(emite(pedidos, evento, usuario, APROVADO, null).map { ingressoJson(it, evento, usuario) }))
        }

        // The method must be accepted by the event and held by the church (for cards: the card's gateway).
        val metodo = pagamento.str("metodoPagamento")
        val aceitos = evento.getAsJsonArray("metodosPagamento")?.map { it.asString }
        if (aceitos != null && metodo !in aceitos) return falha(400, "Este evento não aceita essa forma de pagamento.")
        var cartao: JsonObject? = null
        var idGateway: Int? = null
        var validade = ""
        if (metodo == CARTAO) {
            val dados = pagamento.getAsJsonObject("cartao") ?: return falha(400, "Informe o cartão.")
            val hash = dados.str("hash")
            if (dados.get("cartaoSalvo")?.takeUnless { it.isJsonNull }?.asBoolean == true) {
                cartao = cartoes(usuario, idIgreja).firstOrNull { it.str("token") == hash } ?: return falha(400, "Cartão não encontrado.")
                idGateway = cartao.int("idGatewayPagamento")
                validade = cartao.str("validade")
            } else {
                idGateway = gatewayDoToken(hash)
                tokenInvalido(hash, idGateway)?.let { return falha(400, it) }
                validade = dados.str("mesValidade").padStart(2, '0') + dados.str("anoValidade").takeLast(2)
            }
        }
        val metodoIgreja = lista("igrejaMetodosPagamento").firstOrNull {
            it.int("idIgreja") == idIgreja && it.str("codigoMetodoPagamento") == metodo && (idGateway == null || it.int("idGatewayPagamento") == idGateway)
        } ?: return falha(400, "A igreja não aceita essa forma de pagamento.")

        // The fee the buyer pays (when the event passes it on) and the amount must match the server's.
        val taxa = if (evento.get("flagRepassarTaxa")?.takeUnless { it.isJsonNull }?.asBoolean == true && subtotal > 0.0)
            decimal(metodoIgreja, "valorTaxaFixaTransacao") + subtotal * decimal(metodoIgreja, "percentualTaxaVariavel") / 100.0 else 0.0
        if (abs(decimal(corpo, "valorTaxa") - taxa) > 0.05 || abs(decimal(pagamento, "valor") - (subtotal + taxa)) > 0.05) {
            return falha(400, "O valor do pagamento não confere: R$ %.2f.".format(Locale("pt", "BR"), subtotal + taxa))
        }
        val nParcelas = if (metodo == CARTAO) pagamento.get("parcelas")?.takeUnless { it.isJsonNull }?.asInt ?: 1 else null
        if (nParcelas != null && nParcelas !in 1..parcelas(subtotal + taxa, taxa).size) return falha(400, "Número de parcelas inválido.")

        val cartaoVencido = metodo == CARTAO && (validade.length != 4 || vencido(validade.take(2).toIntOrNull() ?: 0, validade.drop(2).toIntOrNull() ?: 0))
        val situacao = when {
            cartaoVencido -> NAO_APROVADO
            aprovarPagamentos -> APROVADO
            else -> AGUARDANDO
        }
        val idPagamento = proximoId("pagamentosEventos")
        val url = when (metodo) {
            BOLETO -> "https://boleto.igreja.example/pagamento/$idPagamento"
            PICPAY -> "https://picpay.igreja.example/checkout/$idPagamento"
            else -> null
        }
        colecao("pagamentosEventos").add(JsonObject().apply {
            addProperty("id", idPagamento)
            addProperty("usuario", usuario.int("id"))
            addProperty("evento", evento.int("id"))
            addProperty("metodoPagamento", metodo)
            addProperty("idGatewayPagamento", metodoIgreja.int("idGatewayPagamento"))
            addProperty("cartao", cartao?.int("id"))
            addProperty("valor", subtotal + taxa)
            addProperty("valorTaxa", taxa)
            addProperty("parcelas", nParcelas)
            addProperty("situacao", situacao)
            addProperty("url", url)
        })
        val emitidos = if (situacao == NAO_APROVADO) listOf() else emite(pedidos, evento, usuario, situacao, idPagamento)

        val respostaPagamento = JsonObject().apply {
            add("status", JsonObject().apply {
                addProperty("id", when (situacao) { APROVADO -> 1; AGUARDANDO -> 2; else -> 3 })
                addProperty("situacao", situacao)
            })
            add("boletos", if (metodo == BOLETO) emArray(listOf(link(idPagamento, url))) else JsonNull.INSTANCE)
            add("qrCodes", if (metodo == PICPAY) emArray(listOf(link(idPagamento, url))) else JsonNull.INSTANCE)
        }
        val corpoResposta = resposta(emitidos.filter { it.str("situacao") == APROVADO }.map { ingressoJson(it, evento, usuario) }).apply {
            add("pagamento", respostaPagamento)
            add("cartaoUtilizado", cartao?.let { cartaoJson(it) } ?: JsonNull.INSTANCE)
        }
        if (situacao == NAO_APROVADO) {
            val mensagem = "Pagamento não aprovado: cartão vencido."
            corpoResposta.add("error", JsonObject().apply { addProperty("code", 402); addProperty("message", mensagem) })
            return Resposta(402, corpoResposta.toString())
        }
        return ok(corpoResposta)
    }

    /** Stores one registration per ticket asked for; an empty holder name is the user's name. */
    private fun emite(pedidos: List<JsonObject>, evento: JsonObject, usuario: JsonObject, situacao: String, idPagamento: Int?): List<JsonObject> =
        pedidos.map { pedido ->
            val nome = pedido.str("utilizador").trim().ifEmpty { "${usuario.str("nome")} ${usuario.str("sobrenome")}".trim() }
            JsonObject().apply {
                addProperty("id", proximoId("inscricoes"))
                addProperty("evento", evento.int("id"))
                addProperty("tipoIngresso", pedido.int("idTipoIngresso"))
                addProperty("usuario", usuario.int("id"))
                addProperty("utilizador", nome)
                addProperty("situacao", situacao)
                addProperty("pagamento", idPagamento)
            }.also { colecao("inscricoes").add(it) }
        }

    /** Saves a card the gateway tokenized; its gateway is told by the token's form. */
    private fun salvaCartao(p: Pedido, usuario: JsonObject): Resposta {
        val idIgreja = p.int("idIgreja")
        val corpo = p.json()
        val token = corpo.str("token").trim()
        val numero = corpo.str("cartao").trim()
        val validade = corpo.str("validade").trim()
        val portador = corpo.getAsJsonObject("portador") ?: JsonObject()
        val idGateway = gatewayDoToken(token)
        tokenInvalido(token, idGateway)?.let { return falha(400, it) }
        val emitido = lista("tokensCartao").firstOrNull { it.str("token") == token }
        if (emitido != null && !numero.endsWith(emitido.str("final"))) return falha(400, "O número do cartão não confere com o token.")
        if (lista("igrejaMetodosPagamento").none { it.int("idIgreja") == idIgreja && it.str("codigoMetodoPagamento") == CARTAO && it.int("idGatewayPagamento") == idGateway })
            return falha(400, "A igreja não aceita cartões deste gateway.")
        val mes = validade.take(2).toIntOrNull() ?: 0
        when {
            numero.length < 4 -> return falha(400, "Informe o número do cartão.")
            !Regex("\\d{4}").matches(validade) || mes !in 1..12 -> return falha(400, "Validade do cartão inválida.")
            vencido(mes, validade.drop(2).toInt()) -> return falha(400, "Cartão vencido.")
            portador.str("nome").isBlank() -> return falha(400, "Informe o nome impresso no cartão.")
            idGateway == 2 && (portador.str("cpf").isBlank() || portador.str("dataNascimento").isBlank()) ->
                return falha(400, "Informe o CPF e a data de nascimento do titular.")
        }
        cartoes(usuario, idIgreja).firstOrNull { it.str("token") == token }?.let { return ok(cartaoJson(it)) }
        val cartao = JsonObject().apply {
            addProperty("id", proximoId("cartoesUsuarios"))
            addProperty("usuario", usuario.int("id"))
            addProperty("igreja", idIgreja)
            addProperty("token", token)
            addProperty("cartao", numero)
            addProperty("nome", portador.str("nome").trim())
            addProperty("validade", validade)
            addProperty("idGatewayPagamento", idGateway)
        }
        colecao("cartoesUsuarios").add(cartao)
        return ok(cartaoJson(cartao))
    }

    /** Up to 12 installments of at least R$ 10: up to 3 without interest, then 2.49% a month (Price table). */
    private fun parcelas(total: Double, taxa: Double): List<JsonObject> {
        val maximo = min(12, (total / 10.0).toInt()).coerceAtLeast(1)
        val juros = 0.0249
        return (1..maximo).map { n ->
            val parcela = if (n <= 3) total / n else total * juros / (1 - (1 + juros).pow(-n))
            val valorTotal = if (n <= 3) total else dinheiro(parcela) * n
            JsonObject().apply {
                addProperty("qtdeParcelas", n)
                addProperty("percentJuros", if (n <= 3) 0.0 else dinheiro(juros * 100))
                addProperty("valorParcela", dinheiro(parcela))
                addProperty("valorTotal", dinheiro(valorTotal))
                addProperty("valorTaxasAdministrativas", dinheiro(taxa))
                addProperty("valorJuros", dinheiro(valorTotal - total))
            }
        }
    }

    // ---- events and tickets ----

    private fun eventos(idIgreja: Int): List<JsonObject> = lista("eventos").filter { it.int("igreja") == idIgreja }

    private fun evento(p: Pedido): JsonObject? = eventos(p.int("idIgreja")).firstOrNull { it.int("id") == p.int("idEvento") }

    private fun tipos(evento: JsonObject): List<JsonObject> = evento.getAsJsonArray("tiposIngressos")?.map { it.asJsonObject } ?: listOf()

    private fun encerrado(evento: JsonObject): Boolean = data(evento.str("dataFim"))?.before(Date()) ?: false

    /** Registrations (issued or awaiting payment) hold their place in the stock. */
    private fun restantes(tipo: JsonObject): Int = tipo.int("quantidadeTotal") - lista("inscricoes").count { it.int("tipoIngresso") == tipo.int("id") }

    private fun limite(tipo: JsonObject): Int = if (tipo.has("limitePorUsuario")) tipo.int("limitePorUsuario") else Int.MAX_VALUE

    private fun doUsuario(tipo: JsonObject, usuario: JsonObject): Int =
        lista("inscricoes").count { it.int("tipoIngresso") == tipo.int("id") && it.int("usuario") == usuario.int("id") }

    private fun ingressosDoUsuario(usuario: JsonObject): List<JsonObject> =
        lista("inscricoes").filter { it.int("usuario") == usuario.int("id") && it.str("situacao") == APROVADO }

    private fun valor(tipo: JsonObject): Double = decimal(tipo, "valor")

    /** An event as the app reads Evento; the ticket types' flags and counts are worked out now, for this user. */
    private fun eventoJson(evento: JsonObject, usuario: JsonObject?, comTipos: Boolean = true): JsonObject = JsonObject().apply {
        addProperty("id", evento.int("id"))
        listOf("nome", "descricao", "local").forEach { add(it, evento.get(it) ?: JsonNull.INSTANCE) }
        addProperty("dataInicio", texto(evento.str("dataInicio")))
        addProperty("dataFim", texto(evento.str("dataFim")))
        add("image", evento.get("image") ?: JsonNull.INSTANCE)
        evento.get("metodosPagamento")?.let { add("metodosPagamento", it) }
        addProperty("flagRepassarTaxa", evento.get("flagRepassarTaxa")?.takeUnless { it.isJsonNull }?.asBoolean ?: false)
        if (comTipos) add("tiposIngressos", emArray(tipos(evento).map { tipoJson(evento, it, usuario) }))
    }

    private fun tipoJson(evento: JsonObject, tipo: JsonObject, usuario: JsonObject?): JsonObject = JsonObject().apply {
        val agora = Date()
        val inicio = data(tipo.str("dataInicioPublicacao"))
        val fim = data(tipo.str("dataFimPublicacao"))
        val sobra = restantes(tipo)
        val esgotado = sobra <= 0
        val aberta = (inicio == null || !inicio.after(agora)) && (fim == null || fim.after(agora)) && !encerrado(evento)
        val podeComprar = min(sobra, limite(tipo) - (usuario?.let { doUsuario(tipo, it) } ?: 0)).coerceAtLeast(0)
        addProperty("id", tipo.int("id"))
        add("descricao", tipo.get("descricao") ?: JsonNull.INSTANCE)
        addProperty("valor", valor(tipo))
        add("detalhes", tipo.get("detalhes") ?: JsonNull.INSTANCE)
        addProperty("quantidadePodeComprar", podeComprar)
        addProperty("flagVendaDisponivel", aberta && !esgotado)
        addProperty("flagEsgotado", esgotado)
        addProperty("flagPossuiConteudo", tipo.get("flagPossuiConteudo")?.takeUnless { it.isJsonNull }?.asBoolean ?: false)
        addProperty("dataInicioPublicacao", texto(tipo.str("dataInicioPublicacao")))
        addProperty("dataFimPublicacao", texto(tipo.str("dataFimPublicacao")))
    }

    /** A registration as the app reads Ingresso. */
    private fun ingressoJson(inscricao: JsonObject, evento: JsonObject, usuario: JsonObject?): JsonObject = JsonObject().apply {
        addProperty("id", inscricao.int("id"))
        add("evento", eventoJson(evento, usuario, comTipos = false))
        add("tipoIngresso", tipos(evento).firstOrNull { it.int("id") == inscricao.int("tipoIngresso") }?.let { tipoJson(evento, it, usuario) } ?: JsonNull.INSTANCE)
        add("utilizador", inscricao.get("utilizador") ?: JsonNull.INSTANCE)
    }

    private fun resposta(ingressos: List<JsonObject>): JsonObject = JsonObject().apply { add("inscricoes", emArray(ingressos)) }

    /** The user's own registration named in the path, with its event; or the error to answer. */
    private fun inscricaoDoUsuario(p: Pedido): Pair<Resposta?, Pair<JsonObject, JsonObject>?> {
        val usuario = p.usuario() ?: return falha(401, "Faça login para continuar.") to null
        val inscricao = lista("inscricoes").firstOrNull { it.int("id") == p.int("idInscricao") }
        val evento = inscricao?.let { i -> eventos(p.int("idIgreja")).firstOrNull { it.int("id") == i.int("evento") } }
        if (inscricao == null || evento == null) return falha(404, "Inscrição não encontrada.") to null
        if (inscricao.int("usuario") != usuario.int("id")) return falha(403, "Esta inscrição não é sua.") to null
        return null to (inscricao to evento)
    }

    // ---- cards ----

    private fun cartoes(usuario: JsonObject, idIgreja: Int): List<JsonObject> =
        lista("cartoesUsuarios").filter { it.int("usuario") == usuario.int("id") && it.int("igreja") == idIgreja }

    private fun cartaoJson(cartao: JsonObject): JsonObject = JsonObject().apply {
        listOf("id", "token", "cartao", "nome", "validade", "idGatewayPagamento").forEach { add(it, cartao.get(it) ?: JsonNull.INSTANCE) }
    }

    /** The logged user, who must be the one in the path. */
    private fun donoDosCartoes(p: Pedido): Pair<Resposta?, JsonObject?> {
        val usuario = p.usuario() ?: return falha(401, "Faça login para continuar.") to null
        if (usuario.int("id") != p.int("idUsuario")) return falha(403, "Estes cartões não são seus.") to null
        return null to usuario
    }

    /** CardConnect tokens are 16 digits starting with 9, Stripe's start with "tok_"; anything else is a Wirecard hash. */
    private fun gatewayDoToken(token: String): Int = when {
        token.startsWith("tok_") -> 5
        Regex("9\\d{15}").matches(token) -> 1
        else -> 2
    }

    /** A CardConnect or Stripe token must be one the stand-in issued; a Wirecard hash must be an RSA block in base64. */
    private fun tokenInvalido(token: String, idGateway: Int): String? {
        if (idGateway == 2) {
            val bytes = try { Base64.getDecoder().decode(token) } catch (e: IllegalArgumentException) { null }
            return if (bytes == null || bytes.size < 64) "Hash do cartão inválido." else null
        }
        return if (lista("tokensCartao").none { it.str("token") == token }) "Token do cartão inválido." else null
    }

    private fun registraToken(token: String, idGateway: Int, final: String) {
        if (lista("tokensCartao").any { it.str("token") == token }) return
        colecao("tokensCartao").add(JsonObject().apply {
            addProperty("token", token)
            addProperty("idGatewayPagamento", idGateway)
            addProperty("final", final)
        })
    }

    /** A card valid through month/year (two digits) is expired once that month is over. */
    private fun vencido(mes: Int, ano: Int): Boolean {
        val hoje = Calendar.getInstance()
        val atual = hoje.get(Calendar.YEAR) % 100 * 12 + hoje.get(Calendar.MONTH) + 1
        return ano * 12 + mes < atual
    }

    private fun erroStripe(codigo: Int, tipo: String, mensagem: String): Resposta =
        Resposta(codigo, JsonObject().apply {
            add("error", JsonObject().apply { addProperty("type", tipo); addProperty("message", mensagem) })
        }.toString())

    // ---- helpers ----

    /** The error body the app reads ({"error":{"code","message"}}), plus "message". */
    private fun falha(codigo: Int, mensagem: String): Resposta = Resposta(codigo, JsonObject().apply {
        add("error", JsonObject().apply { addProperty("code", codigo); addProperty("message", mensagem) })
        addProperty("message", mensagem)
    }.toString())

    /** A token that is sent (the app sends "Bearer null" when logged out) must be a session's. */
    private fun sessaoInvalida(p: Pedido): Resposta? {
        val token = (p.cabecalhos["authorization"] ?: "").removePrefix("Bearer").trim()
        return if (token.isNotEmpty() && token != "null" && p.usuario() == null) falha(401, "Sessão expirada. Entre novamente.") else null
    }

    private fun membro(usuario: JsonObject, idIgreja: Int): Boolean =
        usuario.getAsJsonArray("igrejas")?.any { it.asInt == idIgreja } ?: true

    private fun link(id: Int, url: String?): JsonObject = JsonObject().apply { addProperty("id", id); addProperty("url", url) }

    private fun decimal(o: JsonObject, nome: String): Double = o.get(nome)?.takeUnless { it.isJsonNull }?.asDouble ?: 0.0

    private fun dinheiro(valor: Double): Double = BigDecimal(valor).setScale(2, RoundingMode.HALF_UP).toDouble()

    private fun hash(texto: String): String =
        MessageDigest.getInstance("SHA-256").digest(texto.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun digitos(hex: String, quantos: Int): String = hex.map { (it.digitToInt(16) % 10).toString() }.joinToString("").take(quantos)

    /** A seed date read now: absolute, or "agora[+-N(d|h)][@HH:mm]". */
    private fun data(valor: String): Date? {
        val relativa = Regex("agora(?:([+-]\\d+)([dh]))?(?:@(\\d{2}):(\\d{2}))?").matchEntire(valor.trim())
        if (relativa == null) return try { SimpleDateFormat(FORMATO, Locale.US).parse(valor) } catch (e: Exception) { null }
        val (quantos, unidade, hora, minuto) = relativa.destructured
        return Calendar.getInstance().apply {
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            if (quantos.isNotEmpty()) add(if (unidade == "d") Calendar.DAY_OF_MONTH else Calendar.HOUR_OF_DAY, quantos.toInt())
            if (hora.isNotEmpty()) {
                set(Calendar.HOUR_OF_DAY, hora.toInt())
                set(Calendar.MINUTE, minuto.toInt())
            }
        }.time
    }

    private fun texto(valor: String): String? = data(valor)?.let { SimpleDateFormat(FORMATO, Locale.US).format(it) }
}
