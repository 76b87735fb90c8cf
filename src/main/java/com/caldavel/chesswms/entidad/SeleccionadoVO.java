/*
 * Holds the nromov and tipomov strings, both null until set.
 */
package com.caldavel.chesswms.entidad;

public class SeleccionadoVO {

	String nromov;
	String tipomov;

	public String getNromov() {
		return nromov;
	}

	public void setNromov(String nromov) {
		this.nromov = nromov;
	}

	public String getTipomov() {
		return tipomov;
	}

	public void setTipomov(String tipomov) {
		this.tipomov = tipomov;
	}

}
