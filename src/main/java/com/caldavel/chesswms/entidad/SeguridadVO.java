/*
 * Pairs an idMenu number with a habilitado flag; the flag is false until set.
 */
package com.caldavel.chesswms.entidad;

public class SeguridadVO {

	int idMenu;
	boolean habilitado;
	
	
	
	public int getIdMenu() {
		return idMenu;
	}
	public void setIdMenu(int idMenu) {
		this.idMenu = idMenu;
	}
	public boolean isHabilitado() {
		return habilitado;
	}
	public void setHabilitado(boolean habilitado) {
		this.habilitado = habilitado;
	}
	
}
