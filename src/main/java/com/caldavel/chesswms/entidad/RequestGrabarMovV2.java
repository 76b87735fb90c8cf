/*
 * Holds pcUsr and pcClv beside a DsMovV2 object that groups the ttCabV2, ttDetV2 and ttRelV2 lists
 * passed to the constructor, stored as given.
 */
package com.caldavel.chesswms.entidad;

import java.util.List;

public class RequestGrabarMovV2 {

	String pcUsr;
	String pcClv;
	DsMovV2 dsMov;

	public RequestGrabarMovV2(String pcUsr, String pcClv,
							  List<ttCabV2> ttcab, List<ttDetV2> ttdet, List<ttRelV2> ttRel){
		super();
		this.pcUsr = pcUsr;
		this.pcClv = pcClv;
		dsMov = new DsMovV2();
		this.dsMov.ttCab = ttcab;
		this.dsMov.ttDet = ttdet;
		this.dsMov.ttRel = ttRel;
	}

	class DsMovV2{
		public List<ttCabV2> ttCab;
		public List<ttDetV2> ttDet;
		public List<ttRelV2> ttRel;
	}
}
