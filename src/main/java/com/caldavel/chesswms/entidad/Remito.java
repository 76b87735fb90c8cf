/*
 * Carries one remito's identifying data: serie, número, fecha, depósito, proveedor and transporte
 * codes, plus a status and bulto and unidad totals. It can be built from explicit values or copied
 * out of a ttCab row. Instances sort by their fecha string, so a list of them can be ordered with
 * Collections.sort without a comparator.
 */
package com.caldavel.chesswms.entidad;

/**
 * Natural order is the plain String order of fecha, so it matches time order only when the text
 * puts its most significant part first.
 */
public class Remito implements Comparable<Remito>{



    int id;
    int status;
    int total_bultos;
    int total_unidades;
    int nserie;
    int nnumero;
    String fecha;
    int cod_depo;
    int cod_prov;
    int cod_transp;

    /**
     * id, status and both totals are not set here and stay 0 until their setters are called.
     */
    public Remito(int nserie, int nnumero, String fecha, int cod_depo, int cod_prov, int cod_transp) {
        this.nserie = nserie;
        this.nnumero = nnumero;
        this.fecha = fecha;
        this.cod_depo = cod_depo;
        this.cod_prov = cod_prov;
        this.cod_transp = cod_transp;
    }

    /**
     * Copies seven values out of the ttCab row, including its idcab as id; status and both totals
     * stay 0.
     */
    public Remito(ttCab ttcab) {
        setNserie(ttcab.getSeriemov());
        setNnumero(ttcab.getNromov());
        setFecha(ttcab.getFecmov());
        setCod_depo(ttcab.getIddepo());
        setCod_prov(ttcab.getCodprov());
        setCod_transp(ttcab.getIdtransporte());
        setId(ttcab.getIdcab());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCod_transp() {
        return cod_transp;
    }

    public void setCod_transp(int cod_transp) {
        this.cod_transp = cod_transp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNserie() {
        return nserie;
    }

    public void setNserie(int nserie) {
        this.nserie = nserie;
    }

    public int getNnumero() {
        return nnumero;
    }

    public void setNnumero(int nnumero) {
        this.nnumero = nnumero;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public int getCod_depo() {
        return cod_depo;
    }

    public void setCod_depo(int cod_depo) {
        this.cod_depo = cod_depo;
    }

    public int getCod_prov() {
        return cod_prov;
    }

    public void setCod_prov(int cod_prov) {
        this.cod_prov = cod_prov;
    }

    public int getTotal_unidades() {
        return total_unidades;
    }

    public void setTotal_unidades(int total_unidades) {
        this.total_unidades = total_unidades;
    }

    public int getTotal_bultos() {
        return total_bultos;
    }

    public void setTotal_bultos(int total_bultos) {
        this.total_bultos = total_bultos;
    }

    @Override
    public int compareTo(Remito remito) {
        // Compares character by character: with fecha values "10" and "2", "10" sorts first
        // because '1' < '2'. A null fecha on either side throws NullPointerException.
        return this.fecha.compareTo(remito.fecha);
    }
}
