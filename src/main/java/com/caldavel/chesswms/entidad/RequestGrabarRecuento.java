/*
 * Mutable holder for a recuento request: piDep and piNro numbers, three flags, pcUsr, pcClv, a
 * list of LoteFrescura entries, pcIdOrigen and piRec. Every field is public and also has
 * accessors. With no constructor, ints start at 0, flags at false and the strings and list at null
 * until set.
 */
package com.caldavel.chesswms.entidad;

import com.caldavel.chesswms.dao.LoteFrescura;

import java.util.List;

public class RequestGrabarRecuento {
	public int piDep;
	public int piNro;
	public boolean plFre;
	public boolean plVac;
	public boolean plAdv;
	public String pcUsr;
	public String pcClv;
	public List<LoteFrescura> ttStk;
	public String pcIdOrigen;
	/**
	 * Held as a String, unlike piDep and piNro.
	 */
	public String piRec;

	public String getPiRec() {
		return piRec;
	}

	public void setPiRec(String piRec) {
		this.piRec = piRec;
	}

	/**
	 * This accessor pair reads and writes pcIdOrigen under the name origen_recuento, so a search
	 * for pcIdOrigen will not find the callers that use it.
	 */
	public String getOrigen_recuento() {
		return pcIdOrigen;
	}

	public void setOrigen_recuento(String origen_recuento) {
		this.pcIdOrigen = origen_recuento;
	}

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

	public boolean isPlFre() {
		return plFre;
	}

	public void setPlFre(boolean plFre) {
		this.plFre = plFre;
	}

	public boolean isPlVac() {
		return plVac;
	}

	public void setPlVac(boolean plVac) {
		this.plVac = plVac;
	}

	public boolean isPlAdv() {
		return plAdv;
	}

	public void setPlAdv(boolean plAdv) {
		this.plAdv = plAdv;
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

	public List<LoteFrescura> getTtStk() {
		return ttStk;
	}

	/**
	 * The parameter is named ttLot but sets ttStk; the list reference is kept as given.
	 */
	public void setTtStk(List<LoteFrescura> ttLot) {
		this.ttStk = ttLot;
	}
}
