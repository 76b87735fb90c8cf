/*
 * Mutable parameter bag for one stock movement. It holds the movement's number and series, its
 * current and previous state, its type, the origin and destination depots, transport, provider and
 * header id. It also holds the acting user's id, name and password, an action string, a note, and
 * two dates kept as plain strings (fecmov and fecstk). Callers start from either the empty
 * constructor or the depot-plus-type one, then fill the rest through setters. Nothing is validated
 * or converted here, so string formats are whatever the caller supplies.
 */
package com.caldavel.chesswms.entidad;

public class ParametrosMovimiento {
    int nromov;
    String estadomovimientoant;
    String estado;
    String tipomov;
    /**
     * This getter sits next to its field; the matching setFecstk is near the end of the class.
     */
    public String getFecstk() {return fecstk;}
    String fecstk;
    int iddepo;
    int iddepodest;
    int idtransporte;
    int plcmq;
    String accion;
    int idusuario;
    /**
     * Held as an ordinary String field and returned unchanged by getPassword.
     */
    String password;
    int idcab;
    String fecmov;
    String usuario;

    public String getFecmov() {
        return fecmov;
    }

    public void setFecmov(String fecmov) {
        this.fecmov = fecmov;
    }

    public int getIdcab() {
        return idcab;
    }

    public void setIdcab(int idcab) {
        this.idcab = idcab;
    }

    public int getCodprov() {
        return codprov;
    }

    public void setCodprov(int codprov) {
        this.codprov = codprov;
    }

    int codprov;

    public int getSeriemov() {
        return seriemov;
    }

    public void setSeriemov(int seriemov) {
        this.seriemov = seriemov;
    }

    int seriemov;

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

    public int getIdtransporte() {
        return idtransporte;
    }

    public void setIdtransporte(int idtransporte) {
        this.idtransporte = idtransporte;
    }

    public int getPlcmq() {
        return plcmq;
    }

    public void setPlcmq(int plcmq) {
        this.plcmq = plcmq;
    }

    public String getTipomov() {
        return tipomov;
    }

    public void setTipomov(String tipomov) {
        this.tipomov = tipomov;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }


    public String getEstadomovimientoant() {
        return estadomovimientoant;
    }

    public void setEstadomovimientoant(String estadomovimientoant) {
        this.estadomovimientoant = estadomovimientoant;
    }

    String observacion;

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public String getAccion() {
        return accion;
    }

    public void setAccion(String accion) {
        this.accion = accion;
    }

    public int getIdusuario() {
        return idusuario;
    }

    public void setIdusuario(int idusuario) {
        this.idusuario = idusuario;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public void setFecstk(String fecstk) {
        this.fecstk = fecstk;
    }

    /**
     * Sets only iddepo (from cod_depo) and tipomov. All other ints stay 0 and all other strings
     * stay null.
     */
    public ParametrosMovimiento(int cod_depo, String tipomov) {
        this.iddepo = cod_depo;
        this.tipomov = tipomov;
    }

    /**
     * Leaves every field at its default: 0 for ints and null for strings.
     */
    public ParametrosMovimiento() {
    }
}
