package com.caldavel.chesswms.entidad;

import java.util.Date;

/**
 * Only the implicit constructor exists, so both codes start at 0 and fechaIni starts null.
 */
public class Registro {

	// Atributo que almacena el codigo del alumno
	private int codAlumn;
	// Atributo que almacena el codigo de la materia
	private int codMateria;
	// Atributo que almacenara la fecha de inicio
	private Date fechaIni;

	// Getters y Setters
	public int getcodAlumn() {
		return this.codAlumn;
	}

	/**
	 * setccodAlumn, with a double c, is the setter paired with getcodAlumn.
	 */
	public void setccodAlumn(int codAlumn) {
		this.codAlumn = codAlumn;
	}

	public int getcodMateria() {
		return this.codMateria;
	}

	public void setcodMateria(int codMateria) {
		this.codMateria = codMateria;
	}

	public Date getfechaIni() {
		return this.fechaIni;
	}

	/**
	 * The Date is stored by reference, so later changes to the caller's Date object show up here.
	 */
	public void setfechaIni(Date fechaIni) {
		this.fechaIni = fechaIni;
	}

}
