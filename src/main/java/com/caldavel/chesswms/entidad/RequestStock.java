/*
 * Mutable holder for a stock request: piDep, piNro and piChf numbers, the plFre flag, pcUsr, pcClv
 * and a list of Stock entries. With no constructor, numbers start at 0, the flag at false and the
 * strings and list at null until a setter is called.
 */
package com.caldavel.chesswms.entidad;

import com.caldavel.chesswms.dao.Stock;

import java.util.List;

public class RequestStock {
	int piDep;
	int piNro;
	int piChf;
	boolean plFre;
	String pcUsr;
	String pcClv;
	List<Stock> ttStk;

	public int getPiDep() {
		return piDep;
	}

	public void setPiDep(int piDep) {
		this.piDep = piDep;
	}

	public int getPiNro() {
		return piNro;
	}

	public void setPiNro(int piNro) {
		this.piNro = piNro;
	}

	public int getPiChf() {
		return piChf;
	}

	public void setPiChf(int piChf) {
		this.piChf = piChf;
	}

	public boolean isPlFre() {
		return plFre;
	}

	public void setPlFre(boolean plFre) {
		this.plFre = plFre;
	}

	public String getPcUsr() {
		return pcUsr;
	}

	public void setPcUsr(String pcUsr) {
		this.pcUsr = pcUsr;
	}

	public String getPcClv() {
		return pcClv;
	}

	public void setPcClv(String pcClv) {
		this.pcClv = pcClv;
	}

	public List<Stock> getTtStk() {
		return ttStk;
	}

	/**
	 * Keeps the caller's list reference.
	 */
	public void setTtStk(List<Stock> ttStk) {
		this.ttStk = ttStk;
	}

}
