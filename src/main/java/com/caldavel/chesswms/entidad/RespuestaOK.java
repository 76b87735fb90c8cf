/*
 * Holds result, nromov and advertiencia strings behind accessors named getOK, getNrmov and
 * getAdvertiencia.
 */
package com.caldavel.chesswms.entidad;

public class RespuestaOK {
	/**
	 * All three start as "", so a getter returns null only after its setter is given null.
	 */
	private String result = "";
	private String nromov = "";
	private String advertiencia = "";

	public String getAdvertiencia() {
		return advertiencia;
	}

	public void setAdvertiencia(String advertiencia) {
		this.advertiencia = advertiencia;
	}

	public String getOK() {
		return result;
	}

	public void setOK(String oK) {
		result = oK;
	}

	public String getNrmov() {
		return nromov;
	}

	public void setNrmov(String nrmov) {
		this.nromov = nrmov;
	}

}
