/*
 * Mutable holder for one stock line: article data such as idArticulo, dsArticulo, pesable and
 * unidxblto, stock amounts in stkcant and stkpeso, and the values cant, resto and peso, plus two
 * difference strings. The class computes nothing; every value arrives through a setter and numbers
 * start at 0.
 */
package com.caldavel.chesswms.entidad;

public class StockVO {
	int idLinea;
	String idTipolin;
	int idArticulo;
	String dsArticulo;
	boolean pesable;
	int unidxblto;
	/**
	 * stkcant and stkpeso are doubles, while cant and resto are ints and peso is a double.
	 */
	double stkcant;
	double stkpeso;
	int cant;
	int resto;
	double peso;
	/**
	 * Both diferencia values are stored as text and are not derived from the numeric fields here.
	 */
	String cantDiferencia;
	String pesoDiferencia;

	public int getIdLinea() {
		return idLinea;
	}

	public void setIdLinea(int idLinea) {
		this.idLinea = idLinea;
	}

	public String getIdTipolin() {
		return idTipolin;
	}

	public void setIdTipolin(String idTipolin) {
		this.idTipolin = idTipolin;
	}

	public int getIdArticulo() {
		return idArticulo;
	}

	public void setIdArticulo(int idArticulo) {
		this.idArticulo = idArticulo;
	}

	public String getDsArticulo() {
		return dsArticulo;
	}

	public void setDsArticulo(String dsArticulo) {
		this.dsArticulo = dsArticulo;
	}

	public boolean isPesable() {
		return pesable;
	}

	public void setPesable(boolean pesable) {
		this.pesable = pesable;
	}

	public int getUnidxblto() {
		return unidxblto;
	}

	public void setUnidxblto(int unidxblto) {
		this.unidxblto = unidxblto;
	}

	public double getStkcant() {
		return stkcant;
	}

	public void setStkcant(double stkcant) {
		this.stkcant = stkcant;
	}

	public double getStkpeso() {
		return stkpeso;
	}

	public void setStkpeso(double stkpeso) {
		this.stkpeso = stkpeso;
	}

	public int getCant() {
		return cant;
	}

	public void setCant(int cant) {
		this.cant = cant;
	}

	public int getResto() {
		return resto;
	}

	public void setResto(int resto) {
		this.resto = resto;
	}

	public double getPeso() {
		return peso;
	}

	public void setPeso(double peso) {
		this.peso = peso;
	}

	public String getCantDiferencia() {
		return cantDiferencia;
	}

	public void setCantDiferencia(String cantDiferencia) {
		this.cantDiferencia = cantDiferencia;
	}

	public String getPesoDiferencia() {
		return pesoDiferencia;
	}

	public void setPesoDiferencia(String pesoDiferencia) {
		this.pesoDiferencia = pesoDiferencia;
	}


}
