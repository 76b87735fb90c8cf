/*
 * Mutable holder for an emit request: piDep, piNro, piChf and piTrn numbers, the pcUsr and pcClv
 * strings and a list of ttDetErpEmitir lines. The list is never given directly: setTtDet takes
 * Descarga objects and converts each one through Gson, so the getter returns a different element
 * type than the setter accepts. Until setTtDet is called, ttDet is null.
 */
package com.caldavel.chesswms.entidad;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.caldavel.chesswms.dao.Descarga;
import com.caldavel.chesswms.util.Util;

import java.util.ArrayList;
import java.util.List;

public class RequestEmitir {
	int piDep;
	int piNro;
	int piChf;
	int piTrn;
	String pcUsr;
	String pcClv;
	List<ttDetErpEmitir> ttDet;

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

	public int getPiTrn() {
		return piTrn;
	}

	public void setPiTrn(int piTrn) {
		this.piTrn = piTrn;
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

	public List<ttDetErpEmitir> getTtDet() {
		return ttDet;
	}

	/**
	 * Builds a new list, discarding any earlier one. Each Descarga is turned into a JSON tree and
	 * read back as ttDetErpEmitir, so values carry over only where both classes use the same field
	 * names. A null argument throws NullPointerException at the loop, which is outside the try.
	 */
	public void setTtDet(List<Descarga> ttDet) {
		this.ttDet = new ArrayList<ttDetErpEmitir>();
		GsonBuilder gsonBuilder = new GsonBuilder();
		// Gson looks adapters up by exact type, so both the boxed and the primitive boolean need
		// the serializer.
		gsonBuilder.registerTypeAdapter(Boolean.class, new Util.BooleanSerializer());
		gsonBuilder.registerTypeAdapter(boolean.class, new Util.BooleanSerializer());
		Gson gson = gsonBuilder.create();
		for(Descarga descarga: ttDet){
			try {
				JsonElement element = gson.toJsonTree(descarga, Descarga.class);
				// Throws IllegalStateException if the tree is not a JSON object; the catch below
				// then skips that element.
				element.getAsJsonObject();
				ttDetErpEmitir ttDetemitir = gson.fromJson(element,ttDetErpEmitir.class);
				this.ttDet.add(ttDetemitir);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String toString() {
		return "RequestEmitir{" +
				"piDep=" + piDep +
				", piNro=" + piNro +
				", piChf=" + piChf +
				", piTrn=" + piTrn +
				", pcUsr='" + pcUsr + '\'' +
				", pcClv='" + pcClv + '\'' +
				", ttDet=" + ttDet +
				'}';
	}
}
