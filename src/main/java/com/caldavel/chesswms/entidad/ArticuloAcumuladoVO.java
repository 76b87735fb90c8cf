/*
 * Unmapped holder pairing an article id and a row id with an accumulated quantity kept as a
 * string; it has only getters and setters.
 */
package com.caldavel.chesswms.entidad;

public class ArticuloAcumuladoVO {
	
	private int idarticulo;
	private String cantidadAcumulada;
	private int id;


	public int getIdarticulo() {
		return idarticulo;
	}
	public void setIdarticulo(int idarticulo) {
		this.idarticulo = idarticulo;
	}
	public String getCantidadAcumulada() {
		return cantidadAcumulada;
	}
	public void setCantidadAcumulada(String cantidadAcumulada) {
		this.cantidadAcumulada = cantidadAcumulada;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}


}
