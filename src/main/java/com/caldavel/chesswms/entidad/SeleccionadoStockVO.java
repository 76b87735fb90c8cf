/*
 * Mutable holder for a stock selection: three int codes, four flags and the usuario and password
 * strings. Several accessors use other names than the fields behind them, so a search by field
 * name misses their callers.
 */
package com.caldavel.chesswms.entidad;

public class SeleccionadoStockVO {
	
	boolean frescura;
	boolean advertencia;
	int iddepo;
	int idalmacen;
	int idfiltro;
	boolean ciego;
	boolean vacios;
	String usuario;
	String password;
	
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	public boolean isFrescura() {
		return frescura;
	}
	public void setFrescura(boolean frescura) {
		this.frescura = frescura;
	}
	public boolean isAdvertencia() {
		return advertencia;
	}
	public void setAdvertencia(boolean advertencia) {
		this.advertencia = advertencia;
	}
	/**
	 * These three pairs read and write iddepo, idalmacen and idfiltro.
	 */
	public int getCodigoDepositoSeleccionado() {
		return iddepo;
	}
	public void setCodigoDepositoSeleccionado(int codigoDepositoSeleccionado) {
		this.iddepo = codigoDepositoSeleccionado;
	}
	public int getCodigoAlmacenSeleccionado() {
		return idalmacen;
	}
	public void setCodigoAlmacenSeleccionado(int codigoAlmacenSeleccionado) {
		this.idalmacen = codigoAlmacenSeleccionado;
	}
	public int getCodigoFiltroSeleccionado() {
		return idfiltro;
	}
	public void setCodigoFiltroSeleccionado(int codigoFiltroSeleccionado) {
		this.idfiltro = codigoFiltroSeleccionado;
	}
	public boolean isCiego() {
		return ciego;
	}
	public void setCiego(boolean ciego) {
		this.ciego = ciego;
	}
	/**
	 * isEnvase and setEnvase read and write the vacios field.
	 */
	public boolean isEnvase() {
		return vacios;
	}
	public void setEnvase(boolean envase) {
		this.vacios = envase;
	}
	
	

}
