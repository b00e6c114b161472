package br.com.ixnorio.igreja.igreja

/**
 * The church's responsible user as sent inside IgrejaInfo; no field of it is read in the app.
 */
class UsuarioResponsavel
