/*
 * Groups ttCab, ttDet and ttVac lists inside a DsMov object held in dsMov; the lists are stored as
 * given.
 */
package com.caldavel.chesswms.entidad;

import java.util.List;

public class RequestGrabarMov {

	DsMov dsMov;

	public RequestGrabarMov(List<ttCab> ttcab, List<ttDet> ttdet, List<ttDet> ttvac){
		dsMov = new DsMov();
		this.dsMov.ttCab = ttcab;
		this.dsMov.ttDet = ttdet;
		this.dsMov.ttVac = ttvac;

	}

	/**
	 * ttVac uses the same ttDet element type as ttDet.
	 */
	class DsMov {
		public List<ttCab> ttCab;
		public List<ttDet> ttDet;
		public List<ttDet> ttVac;
	}
}
