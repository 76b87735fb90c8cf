/*
 * Describes a transporte with its id and dstransporte text, an iddepoasoc, an idplndefault and
 * dsplndefault pair, and a jrnAbie flag. Fields are package-private, set by the full constructor
 * or by setters and read through getters.
 */
package com.caldavel.chesswms.entidad;

public class ttTrnDepo 
{
    int idtransporte;
    String dstransporte; 
    int iddepoasoc;
    int idplndefault;
    String dsplndefault;
    boolean jrnAbie;

    /**
     * Leaves ids at zero, Strings null and jrnAbie false.
     */
    public ttTrnDepo() {}

    /**
     * Arguments map one to one onto the fields in declared order, ending with jrnAbie.
     */
    public ttTrnDepo(int idtransporte, String dstransporte, int iddepoasoc, int idplndefault, String dsplndefault, boolean jrnAbie) {
        this.idtransporte = idtransporte;
        this.dstransporte = dstransporte;
        this.iddepoasoc = iddepoasoc;
        this.idplndefault = idplndefault;
        this.dsplndefault = dsplndefault;
        this.jrnAbie = jrnAbie;
    }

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

    public int getIddepoasoc() {
        return iddepoasoc;
    }

    public void setIddepoasoc(int iddepoasoc) {
        this.iddepoasoc = iddepoasoc;
    }

    public int getIdplndefault() {
        return idplndefault;
    }

    public void setIdplndefault(int idplndefault) {
        this.idplndefault = idplndefault;
    }

    public String getDsplndefault() {
        return dsplndefault;
    }

    public void setDsplndefault(String dsplndefault) {
        this.dsplndefault = dsplndefault;
    }

    /**
     * Uses the is prefix because jrnAbie is a boolean.
     */
    public boolean isJrnAbie() {
        return jrnAbie;
    }

    public void setJrnAbie(boolean jrnAbie) {
        this.jrnAbie = jrnAbie;
    }

           
}
