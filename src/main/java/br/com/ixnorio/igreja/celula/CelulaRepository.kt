/*
 * Wraps the Retrofit `API` client for cell groups: listing cells, cell details with their
 * meetings, join requests, participants, meeting reports, studies and visitor registration. Each
 * method prefixes the token with "Bearer ", enqueues an asynchronous call and passes the outcome
 * to a Kotlin callback instead of returning it. A network failure prints the stack trace and
 * passes null, and most non-successful HTTP responses also become null, so callers see the same
 * value for an error and for a missing body. `getDetalhesCelula` chains into `getReunioes`, so its
 * callback fires only after both requests finish. The only shared state is the `api` client built
 * in `init`.
 */
package br.com.ixnorio.igreja.celula

import br.com.ixnorio.igreja.api.API
import br.com.ixnorio.igreja.api.ResponseCelula
import br.com.ixnorio.igreja.api.ResponseCelulas
import br.com.ixnorio.igreja.api.ResponseEstudo
import br.com.ixnorio.igreja.api.ResponseParticipantes
import br.com.ixnorio.igreja.api.ResponseReuniao
import br.com.ixnorio.igreja.api.ResponseReuniaoRegistro
import br.com.ixnorio.igreja.api.ResponseReunioes
import br.com.ixnorio.igreja.api.ResponseSolicitacaoCelula
import br.com.ixnorio.igreja.conta.ResponseCadastro
import br.com.ixnorio.igreja.conta.Usuario
import br.com.ixnorio.igreja.conta.Usuario360
import com.google.gson.Gson
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Locale

class CelulaRepository : AnkoLogger{

    /**
     * Created once per repository instance by `API.create()` and used by every request method.
     */
    private val api: API

    init {
        this.api = API.create()
    }

    /**
     * Paged search of a church's cells. A successful response with a null body also yields null.
     */
    fun getCelulas(token: String?, idIgreja: Int, page: Int, limit : Int, busca: String?, callback: (List<Celula>?) -> Unit) {
        api.getCelulas("Bearer $token", idIgreja, page = page, limit = limit, busca = busca).enqueue(object: Callback<ResponseCelulas> {
            override fun onFailure(call: Call<ResponseCelulas>, t: Throwable) {
                t.printStackTrace()
                callback(null)
            }

            override fun onResponse(call: Call<ResponseCelulas>, response: Response<ResponseCelulas>) {
                callback(if(response.isSuccessful) response.body()?.celulas else null)
            }
        })
    }

    fun getCelulasUsuario(usuario: Usuario?, usuario360: Usuario360?, token: String?, idIgreja: Int, page: Int, limit : Int, callback: (List<Celula>?) -> Unit) {

        // Returns synchronously with an empty list, not null, before any request is made. The
        // callback therefore runs before this method returns, and this result differs from the
        // null given on failure. `usuario` is only checked here and never sent.
        if (usuario == null || usuario360 == null) {
            return callback(emptyList<Celula>())
        }

        // Filters the cells by `usuario360.id`, passed positionally, while `busca` is omitted.
        api.getCelulas("Bearer $token", idIgreja, usuario360.id, page, limit).enqueue(object: Callback<ResponseCelulas> {
            override fun onFailure(call: Call<ResponseCelulas>, t: Throwable) {
                t.printStackTrace()
                callback(null)
            }

            override fun onResponse(call: Call<ResponseCelulas>, response: Response<ResponseCelulas>) {
                callback(if(response.isSuccessful) response.body()?.celulas else null)
            }
        })

    }

    /**
     * `callback` is not the last parameter, so callers cannot use trailing-lambda syntax and must
     * pass it inside the parentheses before `id_igreja`.
     */
    fun getDetalhesCelula(idCelula: Int, token: String?, callback: (celula: Celula?, reunioes: List<ReuniaoCelula>?) -> Unit, id_igreja: Int) {
        api.getCelula("Bearer $token", idCelula, id_igreja).enqueue(object: Callback<ResponseCelula>{
            override fun onFailure(call: Call<ResponseCelula>, t: Throwable) {
                t.printStackTrace()
                callback(null, null)
            }

            override fun onResponse(call: Call<ResponseCelula>, response: Response<ResponseCelula>) {
                val celula = if (response.isSuccessful) response.body()?.celula else null

                // The meetings request starts only once a cell is known. A null meetings list
                // discards the cell as well and reports (null, null). Because `getReunioes` maps a
                // 401 to an empty list, a 401 on meetings still delivers the cell with no
                // meetings.
                if (celula != null) {
                    getReunioes(idCelula, id_igreja, token) {
                        if (it != null)
                            callback(celula, it)
                        else
                            callback(null, null)
                    }
                } else
                    callback(null, null)


            }
        })
    }

    /**
     * The request body is a single-entry map {"celula": idCelula}. `isAdmin` is true only when the
     * server returns a request of type "CELULA_ADMISSAO". A network failure reports (false, null).
     */
    fun solicitarParticipacaoCelula(idCelula: Int, token: String?, callback: (isAdmin: Boolean, erro: String?) -> Unit, id_igreja: Int) {
        api.participarCelula("Bearer $token", mapOf(
            "celula" to idCelula
        ), id_igreja).enqueue(object : Callback<ResponseSolicitacaoCelula> {
            override fun onFailure(call: Call<ResponseSolicitacaoCelula>, t: Throwable) {
                t.printStackTrace()
                callback(false, null)
            }

            override fun onResponse(call: Call<ResponseSolicitacaoCelula>, response: Response<ResponseSolicitacaoCelula>) {
                info {  "onresponse ${response.body()} // ${response.isSuccessful}" }

                val solicitacao = if (response.isSuccessful) response.body()?.solicitacao else null

                // Reads the error body as `ResponseSolicitacaoCelula` just to take its message. On
                // success `errorBody()` is null, and Gson returns null for a null string, so
                // `erro` is null. Unparseable JSON is also caught and becomes null. `string()`
                // consumes the body, so it can be read only once.
                val erro = try {
                    Gson().fromJson(response.errorBody()?.string(), ResponseSolicitacaoCelula::class.java)?.message
                } catch (e: Exception) {
                    null
                }

                info { "onResponse $solicitacao /// tipo = ${solicitacao?.tipo}" }

                // For example, tipo "CELULA_ADMISSAO" with no error body gives (true, null). Any
                // other tipo, or no request at all, gives false with whatever message was parsed.
                callback(solicitacao?.tipo == "CELULA_ADMISSAO", erro)
            }
        })
    }

    fun getReunioes(idCelula: Int, id_igreja: Int, token: String?, callback: (List<ReuniaoCelula>?) -> Unit) {
        api.getReunioesCelula("Bearer $token", idCelula, id_igreja).enqueue(object : Callback<ResponseReunioes> {
            override fun onFailure(call: Call<ResponseReunioes>, t: Throwable) {
                t.printStackTrace()
                callback(null)
            }

            override fun onResponse(call: Call<ResponseReunioes>, response: Response<ResponseReunioes>) {
                // Three outcomes: success gives the `reunioes_registro` list, HTTP 401 gives an
                // empty list, and any other failure gives null.
                callback(if (response.isSuccessful) response.body()?.reunioes_registro else if (response.code() == 401) emptyList<ReuniaoCelula>() else null)
            }
        })
    }

    fun getParticipantes(idCelula: Int, token: String?, callback: (List<Participantes>?) -> Unit, id_igreja: Int) {
        api.getParticipantes("Bearer $token", idCelula, id_igreja).enqueue(object : Callback<ResponseParticipantes> {
            override fun onFailure(call: Call<ResponseParticipantes>, t: Throwable) {
                t.printStackTrace()
                callback(null)
            }

            override fun onResponse(call: Call<ResponseParticipantes>, response: Response<ResponseParticipantes>) {
                callback(if (response.isSuccessful) response.body()?.participantes else null)
            }
        })
    }

    fun getDetalhesReuniao(idCelula: Int, idReuniao: Int, token: String?, callback: (ReuniaoCelula?) -> Unit, id_igreja: Int) {
        api.getDetalhesReuniaoCelula("Bearer $token", idCelula, idReuniao, id_igreja).enqueue(object : Callback<ResponseReuniao> {
            override fun onFailure(call: Call<ResponseReuniao>, t: Throwable) {
                t.printStackTrace()
                callback(null)
            }

            override fun onResponse(call: Call<ResponseReuniao>, response: Response<ResponseReuniao>) {
                callback(if (response.isSuccessful) response.body()?.reuniao else null)
            }
        })
    }

    fun getReportarReuniao(reuniaoCelula: ReportarReuniao, idCelula: Int, idReuniao: Int, token: String?, callback: (ReuniaoCelula?) -> Unit, id_igreja: Int) {
        // Missing dates are sent as null
        val data: String? = try { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).format(reuniaoCelula.data!!) } catch (e: Exception) { null }
        // Each timestamp is formatted with a fresh `SimpleDateFormat`, producing local time with a
        // numeric zone offset such as -0300. A null date makes `!!` throw, and the catch turns
        // that into null.
        val horarioInicio: String? = try { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).format(reuniaoCelula.horarioInicio!!) } catch (e: Exception) { null }
        val horarioTermino: String? = try { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).format(reuniaoCelula.horarioTermino!!) } catch (e: Exception) {null}

        // Values may be null, and the later cast to `Map<String, Any>` is unchecked, so those
        // nulls reach the API call unchanged.
        val mapaCelula = mapOf(
                "data" to data,
                "flagAconteceu" to reuniaoCelula.flagAconteceu,
                "motivo" to reuniaoCelula.motivo,
                "horarioInicio" to horarioInicio,
                "horarioTermino" to horarioTermino,
                "estudo" to reuniaoCelula.estudo,
                "descricaoTemaLivre" to reuniaoCelula.descricaoTemaLivre,
                "flagHouveOferta" to reuniaoCelula.flagHouveOferta,
                "oferta" to reuniaoCelula.oferta,
                "notaAvaliacao" to reuniaoCelula.notaAvaliacao,
                "acontecimento" to reuniaoCelula.acontecimento,
                "anfitriao" to reuniaoCelula.anfitriao,
                "local" to reuniaoCelula.local,
                "listaPresenca" to reuniaoCelula.listaPresenca,
                "visitantes" to reuniaoCelula.visitantes)

        // An `idReuniao` of 0 creates a new meeting report, and any other id edits that meeting.
        // Both branches parse the same response type into `reuniao`, or pass null on failure.
        if (idReuniao == 0)
            api.getReportarReuniao("Bearer $token", idCelula, id_igreja, mapaCelula as Map<String, Any>).enqueue(object: Callback<ResponseReuniaoRegistro>{
                override fun onFailure(call: Call<ResponseReuniaoRegistro>, t: Throwable) {
                    t.printStackTrace()
                    callback(null)
                }

                override fun onResponse(call: Call<ResponseReuniaoRegistro>, response: Response<ResponseReuniaoRegistro>) {
                    callback(if (response.isSuccessful) response.body()?.reuniao else null)

                }
            })
        else
            api.getEditarReportarReuniao("Bearer $token", idCelula, idReuniao, id_igreja, mapaCelula as Map<String, Any>).enqueue(object: Callback<ResponseReuniaoRegistro>{
                override fun onFailure(call: Call<ResponseReuniaoRegistro>, t: Throwable) {
                    t.printStackTrace()
                    callback(null)
                }

                override fun onResponse(call: Call<ResponseReuniaoRegistro>, response: Response<ResponseReuniaoRegistro>) {
                    callback(if (response.isSuccessful) response.body()?.reuniao else null)

                }
            })

    }

    /**
     * Fetches the list of studies available to a church for use in a meeting report. A failed call
     * or missing body passes null.
     */
    fun getEstudo(token: String?, callback: (List<EstudoReportarReuniao>?) -> Unit, id_igreja: Int) {
        api.getEstudo("Bearer $token", id_igreja).enqueue(object : Callback<ResponseEstudo> {
            override fun onFailure(call: Call<ResponseEstudo>, t: Throwable) {
                t.printStackTrace()
                callback(null)
            }

            override fun onResponse(call: Call<ResponseEstudo>, response: Response<ResponseEstudo>) {
                callback(if (response.isSuccessful) response.body()?.estudos else null)
            }
        })
    }

    /**
     * Registers a visitor with the fixed tipo "Visitante", nested under the "usuario" key. The
     * callback receives a status code and a message instead of a parsed object.
     */
    fun cadastraVistante(idIgreja: Int, email: String?, nome: String?, telefone: String?, token:String?, callback: (erroCode:Int, erroMsg: String?) -> Unit) {

        val usuario = mapOf(
                "idIgreja" to idIgreja,
                "email" to email,
                "nome" to nome,
                "telefone" to telefone,
                "tipo" to "Visitante"
        )

        api.cadastraUsuario("Bearer $token", idIgreja, mapOf( "usuario" to usuario)).enqueue(object: Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                // The callback runs before the stack trace is printed and reports -1 with no
                // message.
                callback(-1, null)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                var jsonO : ResponseCadastro? = null
                try {
                    // The body is a plain String. If it is null, the error body text is parsed
                    // instead. On success the parsed value is ignored, because `isSuccessful`
                    // alone decides the outcome below.
                    jsonO = Gson().fromJson(response.body() ?: response.errorBody()?.string(), ResponseCadastro::class.java)
                } catch (e: Exception) {}

                // A success status, or a body that is absent or not parseable as ResponseCadastro,
                // is reported as 200 "OK"; only a failed response whose error body parses yields the
                // server's error code and message, with -1 when no code is given.
                if (response.isSuccessful || jsonO == null) {
                    callback(200, "OK")
                    return
                }

                // For example, a failed response whose parsed error has code 409 reports (409, its
                // message). An error object that lacks a code reports -1, and one that lacks a
                // message reports null.
                callback(jsonO.error?.code ?: -1, jsonO.error?.message)
            }
        })
    }

}
