/*
 * Pairs an idtransporte number with its dstransporte text.
 */
package com.caldavel.chesswms.entidad;

public class TransporteVO {
	
		private String dstransporte;
		private int idtransporte;
		
		public int getIdtransporte() {
			return idtransporte;
		}
		public void setIdtransporte(int idtransporte) {
			this.idtransporte = idtransporte;
		}
		public String getDstransporte() {
			return dstransporte;
		}
		public void setDstransporte(String dstransporte) {
			this.dstransporte = dstransporte;
		}
		
}
