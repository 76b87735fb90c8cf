/*
 * Filter for pending unloads: a movement date kept as a String, a transport id and a depot id. No
 * constructor is declared, so the ints start at 0 and the date starts null.
 */
package com.caldavel.chesswms.entidad;

public class PrmDescargasPendientesVO {

    String fechamov;
    int idtransporte;
    int iddepo;

    public String getFechamov() {
        return fechamov;
    }

    public void setFechamov(String fechamov) {
        this.fechamov = fechamov;
    }


    public int getIdtransporte() {
        return idtransporte;
    }

    public void setIdtransporte(int idtransporte) {
        this.idtransporte = idtransporte;
    }

    public int getIddepo() {
        return iddepo;
    }

    public void setIddepo(int iddepo) {
        this.iddepo = iddepo;
    }
}
