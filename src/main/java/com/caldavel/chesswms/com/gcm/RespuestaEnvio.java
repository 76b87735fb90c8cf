/*
 * Immutable result pair returned by each EnvioBaseDatos step; callers compare getStatus with 2 to
 * decide whether to go on.
 */
package com.caldavel.chesswms.com.gcm;

/**
 * Resultado de comprimir o enviar los datos de soporte. status 2 = OK, 1 = error.
 */
public class RespuestaEnvio {

	private int status;
	private String mensaje;

	public RespuestaEnvio(int status, String mensaje) {
		this.status = status;
		this.mensaje = mensaje;
	}

	public int getStatus() {
		return status;
	}

	public String getMensaje() {
		return mensaje;
	}

	@Override
	public String toString() {
		return "RespuestaEnvio{status=" + status + ", mensaje='" + mensaje + "'}";
	}
}
