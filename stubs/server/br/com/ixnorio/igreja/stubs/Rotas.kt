package br.com.ixnorio.igreja.stubs

/** The routes of the server stand-in, one object an area of the app. */
object Rotas {
    fun registrar() {
        RotasIgreja.registrar()
        RotasConta.registrar()
        RotasEventos.registrar()
        RotasCelula.registrar()
        RotasMidia.registrar()
        RotasConteudo.registrar()
    }
}
