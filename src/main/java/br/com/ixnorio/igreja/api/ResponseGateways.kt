/*
 * Holds payment gateways as a nullable list named metodosPagamento.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.igreja.GatewayPagamento

data class ResponseGateways(val metodosPagamento: List<GatewayPagamento>?)
