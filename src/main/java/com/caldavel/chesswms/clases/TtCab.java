/*
 * Holds one record's values as plain mutable fields with bean-style accessors and a toString for
 * logging. Nothing is validated, parsed or derived, so every String keeps exactly what the caller
 * stored and an unset one stays null. Dates, flags and counts other than netoteorcarga are kept as
 * text, so any conversion is left to the callers. The class does not implement Serializable,
 * unlike several sibling classes in this package, so it cannot go through Java serialization as it
 * stands.
 */
package com.caldavel.chesswms.clases;

/**
 * Fields have no access modifier, so any class in this package can read or write them directly and
 * bypass the setters. The setters do no checks either, so both paths behave the same.
 */
public class TtCab {
    String idcab;
    String codprov;
    String tipomov;
    String iddepo;
    String idtransporte;
    String idchofer;

    String seriemov;
    String nromov;
    String usuario;
    String fecmov;
    String fecstk;
    String fecini;
    String accion;
    String estado;
    String estadoMovimientoAnt;
    String plcmq;
    String iddepodest;
    String anulado;
    String secuencia;
    String observacion;
    String automatico;
    String mvtorigen;
    String idplantilla;
    String dsplantilla;
    String usrplantilla;
    /**
     * This is the only primitive field. An unset instance therefore reports 0.0 here rather than
     * null, and callers cannot tell "never set" from a real zero.
     */
    double netoteorcarga;
    String skussinpeso;

    /**
     * This field has accessors but is left out of toString, so log output never shows its value.
     */
    String detalleplanillasjornada;

    public String getIdcab() {
        return idcab;
    }

    public void setIdcab(String idcab) {
        this.idcab = idcab;
    }

    public String getCodprov() {
        return codprov;
    }

    public void setCodprov(String codprov) {
        this.codprov = codprov;
    }

    public String getTipomov() {
        return tipomov;
    }

    public void setTipomov(String tipomov) {
        this.tipomov = tipomov;
    }

    public String getIddepo() {
        return iddepo;
    }

    public void setIddepo(String iddepo) {
        this.iddepo = iddepo;
    }

    /**
     * The accessor pair is spelled idTransporte while the field is idtransporte. Tools that map by
     * JavaBeans property name see idTransporte, and tools that map by field name see idtransporte.
     * Renaming either side changes what those tools match.
     */
    public String getIdTransporte() {
        return idtransporte;
    }

    public void setIdTransporte(String idTransporte) {
        this.idtransporte = idTransporte;
    }

    public String getIdchofer() {
        return idchofer;
    }

    public void setIdchofer(String idchofer) {
        this.idchofer = idchofer;
    }

    public String getSeriemov() {
        return seriemov;
    }

    public void setSeriemov(String seriemov) {
        this.seriemov = seriemov;
    }

    public String getNromov() {
        return nromov;
    }

    public void setNromov(String nromov) {
        this.nromov = nromov;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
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

    public String getFecini() {
        return fecini;
    }

    public void setFecini(String fecini) {
        this.fecini = fecini;
    }

    public String getAccion() {
        return accion;
    }

    public void setAccion(String accion) {
        this.accion = accion;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getEstadoMovimientoAnt() {
        return estadoMovimientoAnt;
    }

    /**
     * This value is kept apart from estado. setEstado does not copy the old estado here, so a
     * caller that needs both the current and the previous value must set both.
     */
    public void setEstadoMovimientoAnt(String estadoMovimientoAnt) {
        this.estadoMovimientoAnt = estadoMovimientoAnt;
    }

    public String getPlcmq() {
        return plcmq;
    }

    public void setPlcmq(String plcmq) {
        this.plcmq = plcmq;
    }

    public String getIddepodest() {
        return iddepodest;
    }

    public void setIddepodest(String iddepodest) {
        this.iddepodest = iddepodest;
    }

    public String getAnulado() {
        return anulado;
    }

    public void setAnulado(String anulado) {
        this.anulado = anulado;
    }


    public String getSecuencia() {
        return secuencia;
    }

    public void setSecuencia(String secuencia) {
        this.secuencia = secuencia;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public String getAutomatico() {
        return automatico;
    }

    public void setAutomatico(String automatico) {
        this.automatico = automatico;
    }

    public String getMvtorigen() {
        return mvtorigen;
    }

    public void setMvtorigen(String mvtorigen) {
        this.mvtorigen = mvtorigen;
    }

    public String getIdplantilla() {
        return idplantilla;
    }

    public void setIdplantilla(String idplantilla) {
        this.idplantilla = idplantilla;
    }

    /**
     * The same split as the transport accessors applies: the bean property is dsPlantilla while
     * the field is dsplantilla.
     */
    public String getDsPlantilla() {
        return dsplantilla;
    }

    public void setDsPlantilla(String dsplantilla) {
        this.dsplantilla = dsplantilla;
    }

    public String getUsrplantilla() {
        return usrplantilla;
    }

    public void setUsrplantilla(String usrplantilla) {
        this.usrplantilla = usrplantilla;
    }

    public double getNetoteorcarga() {
        return netoteorcarga;
    }

    public void setNetoteorcarga(double netoteorcarga) {
        this.netoteorcarga = netoteorcarga;
    }

    public String getSkussinpeso() {
        return skussinpeso;
    }

    public void setSkussinpeso(String skussinpeso) {
        this.skussinpeso = skussinpeso;
    }

    public String getDetalleplanillasjornada() {
        return detalleplanillasjornada;
    }

    public void setDetalleplanillasjornada(String detalleplanillasjornada) {
        this.detalleplanillasjornada = detalleplanillasjornada;
    }

    @Override
    public String toString() {
        // The text is built by concatenation, so a null String field prints as 'null' inside the
        // quotes and cannot be told apart from the literal text "null". netoteorcarga is printed
        // without quotes, for example 0.0 when unset.
        return "TtCab{" +
                "idcab='" + idcab + '\'' +
                ", codprov='" + codprov + '\'' +
                ", tipomov='" + tipomov + '\'' +
                ", iddepo='" + iddepo + '\'' +
                ", idtransporte='" + idtransporte + '\'' +
                ", idchofer='" + idchofer + '\'' +
                ", seriemov='" + seriemov + '\'' +
                ", nromov='" + nromov + '\'' +
                ", usuario='" + usuario + '\'' +
                ", fecmov='" + fecmov + '\'' +
                ", fecstk='" + fecstk + '\'' +
                ", fecini='" + fecini + '\'' +
                ", accion='" + accion + '\'' +
                ", estado='" + estado + '\'' +
                ", estadoMovimientoAnt='" + estadoMovimientoAnt + '\'' +
                ", plcmq='" + plcmq + '\'' +
                ", iddepodest='" + iddepodest + '\'' +
                ", anulado='" + anulado + '\'' +
                ", secuencia='" + secuencia + '\'' +
                ", observacion='" + observacion + '\'' +
                ", automatico='" + automatico + '\'' +
                ", mvtorigen='" + mvtorigen + '\'' +
                ", idplantilla='" + idplantilla + '\'' +
                ", dsplantilla='" + dsplantilla + '\'' +
                ", usrplantilla='" + usrplantilla + '\'' +
                ", netoteorcarga=" + netoteorcarga +
                ", skussinpeso='" + skussinpeso + '\'' +
                '}';
    }
}
