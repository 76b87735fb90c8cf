/*
 * Unmapped holder for a row of eight text fields (tipo, numero, fecha, deposito, transporte,
 * bulto, articulo, anulado) plus a group number and a selection flag. The eight-argument
 * constructor leaves grupo at 0 and the selection flag false; the ten-argument one sets both.
 * Everything else is plain accessors.
 */
package com.caldavel.chesswms.entidad;

public class CargaDescargaVO {

	String tipo;
	String numero;
	/**
	 * The date is kept as text; this class neither parses nor checks its format.
	 */
	String fecha;
	String deposito;
	String transporte;
	String bulto;
	String articulo;
	/**
	 * anulado is a string here, unlike ArticuloVO's boolean isAnulado, so callers work with its
	 * text value.
	 */
	String anulado;

	/**
	 * isSeleccionado and setSeleccionado read and write the field estaSeleccionado, so bean tools
	 * see a property named seleccionado, not estaSeleccionado.
	 */
	public boolean isSeleccionado() {
		return estaSeleccionado;
	}

	public void setSeleccionado(boolean estaSeleccionado) {
		this.estaSeleccionado = estaSeleccionado;
	}

	boolean estaSeleccionado;



	public int getGrupo() {
		return grupo;
	}

	public void setGrupo(int grupo) {
		this.grupo = grupo;
	}

	int grupo;

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getDeposito() {
		return deposito;
	}

	public void setDeposito(String deposito) {
		this.deposito = deposito;
	}

	public String getTransporte() {
		return transporte;
	}

	public void setTransporte(String transporte) {
		this.transporte = transporte;
	}

	public String getBulto() {
		return bulto;
	}

	public void setBulto(String bulto) {
		this.bulto = bulto;
	}

	public String getArticulo() {
		return articulo;
	}

	public void setArticulo(String articulo) {
		this.articulo = articulo;
	}

	public String getAnulado() {
		return anulado;
	}

	public void setAnulado(String anulado) {
		this.anulado = anulado;
	}

	public CargaDescargaVO(String tipo, String numero, String fecha,
			String deposito, String transporte, String bulto, String articulo,
			String anulado) {
		super();
		this.tipo = tipo;
		this.numero = numero;
		this.fecha = fecha;
		this.deposito = deposito;
		this.transporte = transporte;
		this.bulto = bulto;
		this.articulo = articulo;
		this.anulado = anulado;
	}

	public CargaDescargaVO(String tipo, String numero, String fecha,
						   String deposito, String transporte, String bulto, String articulo,
						   String anulado,int grupo,boolean estaSeleccionado) {		super();

		this.tipo = tipo;
		this.numero = numero;
		this.fecha = fecha;
		this.deposito = deposito;
		this.transporte = transporte;
		this.bulto = bulto;
		this.articulo = articulo;
		this.anulado = anulado;
		this.grupo = grupo;
		this.estaSeleccionado = estaSeleccionado;
	}

}
