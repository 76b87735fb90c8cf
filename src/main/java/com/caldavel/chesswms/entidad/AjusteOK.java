/*
 * Holds a message string with accessors; result starts as an empty string.
 */
package com.caldavel.chesswms.entidad;

public class AjusteOK {
	public String getMsj() {
		return msj;
	}
	public void setMsj(String msj) {
		this.msj = msj;
	}
	private String msj;
	private String result = "";
}
