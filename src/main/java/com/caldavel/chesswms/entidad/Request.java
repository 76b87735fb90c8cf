/*
 * Pairs a pcTip string with a list of ttSel entries; the constructor keeps the list reference it
 * is given.
 */
package com.caldavel.chesswms.entidad;

import java.util.List;

public class Request {

	String pcTip;
	List<ttSel> ttSel;

	public Request(String pcTip, List<ttSel> listaSeleccionado){
		this.pcTip = pcTip;
		this.ttSel = listaSeleccionado;
	}
	@Override
	public String toString() {
		return "Request{" +
				"pcTip='" + pcTip + '\'' +
				", ttSel=" + ttSel +
				'}';
	}
}
