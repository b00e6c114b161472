/*
 * One custom field answer, identified by the field's id, for sending to the server.
 */
package br.com.ixnorio.igreja.conta.cadastro

import com.google.gson.Gson

import java.io.Serializable

class CamposSend(
    val campoPersonalizado: Int,
    val resposta: String
): Serializable {
    /**
     * Gson turns it into JSON, such as {"campoPersonalizado":3,"resposta":"Sim"} for field 3.
     */
    override fun toString(): String = Gson().toJson(this)
}
