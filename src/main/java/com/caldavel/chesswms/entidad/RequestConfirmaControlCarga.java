/*
 * Mutable holder for a confirmation request: piDep, piNro, piSer and piTrn numbers, three flags,
 * the pcUsr and pcClv strings and a list of TtArt lines. With no constructor, ints start at 0,
 * booleans at false and the strings and list at null until set. Most fields are public and also
 * have accessors, so callers may use either; ttArt is reachable from outside the package only
 * through its getter and setter.
 */
package com.caldavel.chesswms.entidad;

import com.caldavel.chesswms.clases.TtArt;

import java.util.List;

public class RequestConfirmaControlCarga {
	public int piDep;
	public int piNro;
	public boolean plFres;
	public boolean plVac;
	public boolean plAdv;
	public String pcUsr;
	public String pcClv;
	public int piSer;
	public int piTrn;
	List<TtArt> ttArt;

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

	public boolean isPlFres() {
		return plFres;
	}

	public void setPlFres(boolean plFres) {
		this.plFres = plFres;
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

	public int getPiSer() {
		return piSer;
	}

	public int getPiTrn() {
		return piTrn;
	}

	public void setPiTrn(int piTrn) {
		this.piTrn = piTrn;
	}

	public void setPiSer(int piSer) {
		this.piSer = piSer;
	}

	public List<TtArt> getTtArt() {
		return ttArt;
	}

	/**
	 * Stores the list reference as given; later changes to that list show up here.
	 */
	public void setTtArt(List<TtArt> ttArt) {
		this.ttArt = ttArt;
	}

	@Override
	public String toString() {
		return "RequestConfirmaControlCarga{" +
				"piDep=" + piDep +
				", piNro=" + piNro +
				", plFre=" + plFres +
				", plVac=" + plVac +
				", plAdv=" + plAdv +
				", pcUsr='" + pcUsr + '\'' +
				", pcClv='" + pcClv + '\'' +
				", ttArt=" + ttArt +
				'}';
	}
}
