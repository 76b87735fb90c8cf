/*
 * Plain, unmapped holder for an article's id, description, pack factors, unit and bulto barcodes,
 * and pesable, anulado and vacio flags. Only id, description and vacio come through the
 * constructor; the rest stay 0, null or false until their setters run.
 */
package com.caldavel.chesswms.entidad;

public class ArticuloVO {

	private int idarticulo;
	private String dsarticulo;
	private int unidxbulto;
	private int bltxpallet;
	private String codbarrauni;
	private String codbarrablt;
	private boolean pesable;
	/**
	 * Exposed through isAnulado() and setAnulado(), a bean property named anulado.
	 */
	private boolean isAnulado;
	private boolean vacio;

	public ArticuloVO(int idarticulo, String dsarticulo,boolean vacio) {
		this.idarticulo = idarticulo;
		this.dsarticulo = dsarticulo;
		this.vacio = vacio;
	}

	public int getIdarticulo() {
		return idarticulo;
	}

	public void setIdarticulo(int idarticulo) {
		this.idarticulo = idarticulo;
	}

	public String getDsarticulo() {
		return dsarticulo;
	}

	public void setDsarticulo(String dsarticulo) {
		this.dsarticulo = dsarticulo;
	}

	public int getUnidxbulto() {
		return unidxbulto;
	}

	public void setUnidxbulto(int unidxbulto) {
		this.unidxbulto = unidxbulto;
	}

	public int getBltxpallet() {
		return bltxpallet;
	}

	public void setBltxpallet(int bltxpallet) {
		this.bltxpallet = bltxpallet;
	}

	public boolean isPesable() {
		return pesable;
	}

	public void setPesable(boolean pesable) {
		this.pesable = pesable;
	}
	

	public String getCodbarrauni() {
		return codbarrauni;
	}

	public void setCodbarrauni(String codbarrauni) {
		this.codbarrauni = codbarrauni;
	}

	public String getCodbarrablt() {
		return codbarrablt;
	}

	public void setCodbarrablt(String codbarrablt) {
		this.codbarrablt = codbarrablt;
	}

	/**
	 * Returns the description as the object's text, so anything that renders the object through
	 * toString shows dsarticulo; it returns null while dsarticulo is unset.
	 */
	@Override
	public String toString() {
		return dsarticulo;
	}

	public boolean isAnulado() {
		return isAnulado;
	}

	public void setAnulado(boolean isAnulado) {
		this.isAnulado = isAnulado;
	}

	public boolean isVacio() {
		return vacio;
	}

	public void setVacio(boolean vacio) {
		this.vacio = vacio;
	}

}
