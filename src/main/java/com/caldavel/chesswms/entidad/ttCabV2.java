/*
 * Second mutable header record with the same codprov, tipomov, seriemov, nromov, depot and date
 * fields as ttCab, plus firmaEncargado, firmaTransportista, idorigen and moddetalle, and with
 * plcmq held as a String. One full constructor sets everything except anulado and idorigen, which
 * only their setters change. compareTo orders instances by fecstk and handles each null case in
 * its own branch. Apart from that method, the class holds only getters and setters.
 */
package com.caldavel.chesswms.entidad;

public class ttCabV2 implements Comparable<ttCabV2>  {

    /**
     * Fields have package access, so same-package code can write them without the setters; ints
     * start at 0, strings null and booleans false.
     */
    int idCab;
    int codprov;
    int seriemov;
    int nromov;
    int iddepo;
    int iddepodest;
    int iddepomalest;
    int idtransporte;

    String tipomov;
    String fecmov;
    String fecstk;
    String estado;
    String accion;

    String usuario;
    int idchofer;
    String firmaEncargado;
    String firmaTransportista;

    boolean anulado;
    /**
     * plcmq is a String here, so values taken from ttCab's int plcmq need a conversion.
     */
    String plcmq;
    String idorigen;

    boolean moddetalle;

    /**
     * Leaves every field at its default, to be filled through the setters.
     */
    public ttCabV2() {
    }

    /**
     * Takes nine ints, nine Strings and one boolean by position, so two swapped arguments of the
     * same type compile without error. anulado stays false and idorigen stays null.
     */
    public ttCabV2(int idCab, int codprov, int seriemov, int nromov, int iddepo, int iddepodest, int iddepomalest, int idtransporte, String tipomov, String fecmov, String fecstk, String estado, String accion, String usuario, int idchofer, String firmaEncargado, String firmaTransportista, String plcmq, boolean moddetalle) {
        this.idCab = idCab;
        this.codprov = codprov;
        this.seriemov = seriemov;
        this.nromov = nromov;
        this.iddepo = iddepo;
        this.iddepodest = iddepodest;
        this.iddepomalest = iddepomalest;
        this.idtransporte = idtransporte;
        this.tipomov = tipomov;
        this.fecmov = fecmov;
        this.fecstk = fecstk;
        this.estado = estado;
        this.accion = accion;
        this.usuario = usuario;
        this.idchofer = idchofer;
        this.firmaEncargado = firmaEncargado;
        this.firmaTransportista = firmaTransportista;
        this.plcmq = plcmq;
        this.moddetalle = moddetalle;
    }

    /**
     * Uses String.compareTo, so the order is by characters and is chronological only if every
     * fecstk shares one most-significant-first layout. A null fecstk sorts before any non-null
     * one, and two null fecstk values compare as equal.
     */
    @Override
    public int compareTo(ttCabV2 comparestu) {
        //compare by fecstk
        try {
            //ascending order
            if (this.fecstk != null && comparestu.fecstk != null) {
                // Example: for fecstk values A10 and A9 the characters match until '1' meets '9',
                // so this returns a negative number and A10 sorts first.
                return this.fecstk.compareTo(comparestu.fecstk);

            }
            // Checked before the single-null case so that two nulls yield 0 instead of falling
            // through to -1.
            if (this.fecstk == null && comparestu.fecstk == null) {
                return 0;
            }
            // By this point exactly one side is null, so only this.fecstk needs testing.
            return this.fecstk == null ? -1 : 1;
        }catch (Exception e){
            // A null comparestu throws NullPointerException when its fecstk is read, which lands
            // here and yields -1.
            return -1;
        }
    }

    public int getIdCab() {
        return idCab;
    }

    public void setIdCab(int idCab) {
        this.idCab = idCab;
    }

    public int getCodprov() {
        return codprov;
    }

    public void setCodprov(int codprov) {
        this.codprov = codprov;
    }

    public int getSeriemov() {
        return seriemov;
    }

    public void setSeriemov(int seriemov) {
        this.seriemov = seriemov;
    }

    public int getNromov() {
        return nromov;
    }

    public void setNromov(int nromov) {
        this.nromov = nromov;
    }

    public int getIddepo() {
        return iddepo;
    }

    public void setIddepo(int iddepo) {
        this.iddepo = iddepo;
    }

    public int getIddepodest() {
        return iddepodest;
    }

    public void setIddepodest(int iddepodest) {
        this.iddepodest = iddepodest;
    }

    public int getIddepomalest() {
        return iddepomalest;
    }

    public void setIddepomalest(int iddepomalest) {
        this.iddepomalest = iddepomalest;
    }

    public int getIdtransporte() {
        return idtransporte;
    }

    public void setIdtransporte(int idtransporte) {
        this.idtransporte = idtransporte;
    }

    public String getTipomov() {
        return tipomov;
    }

    public void setTipomov(String tipomov) {
        this.tipomov = tipomov;
    }

    public String getFecmov() {
        return fecmov;
    }

    public void setFecmov(String fecmov) {
        this.fecmov = fecmov;
    }

    public String getFecstk() {
        return fecstk;
    }

    public void setFecstk(String fecstk) {
        this.fecstk = fecstk;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getAccion() {
        return accion;
    }

    public void setAccion(String accion) {
        this.accion = accion;
    }

    public int getIdchofer() {
        return idchofer;
    }

    public void setIdchofer(int idchofer) {
        this.idchofer = idchofer;
    }

    public String getFirmaEncargado() {
        return firmaEncargado;
    }

    public void setFirmaEncargado(String firmaEncargado) {
        this.firmaEncargado = firmaEncargado;
    }

    public String getFirmaTransportista() {
        return firmaTransportista;
    }

    public void setFirmaTransportista(String firmaTransportista) {
        this.firmaTransportista = firmaTransportista;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    /**
     * anulado has no constructor argument and stays false until setAnulado runs.
     */
    public boolean isAnulado() {
        return anulado;
    }

    public void setAnulado(boolean anulado) {
        this.anulado = anulado;
    }

    /**
     * Returns the text as stored; nothing in this class parses it.
     */
    public String getPlcmq() {
        return plcmq;
    }

    public void setPlcmq(String plcmq) {
        this.plcmq = plcmq;
    }

    public boolean isModdetalle() {
        return moddetalle;
    }

    public void setModdetalle(boolean moddetalle) {
        this.moddetalle = moddetalle;
    }

    public String getIdorigen() {
        return idorigen;
    }

    /**
     * The only way to set idorigen, since no constructor takes it.
     */
    public void setIdorigen(String idorigen) {
        this.idorigen = idorigen;
    }
}
