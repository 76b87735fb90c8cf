/*
 * Mutable, serializable record holding one transport entry's identifiers and descriptive strings,
 * a set of double amounts, two timestamp strings and three boolean flags. Instances are either
 * built empty and then filled through the setters, or built in one step through the full
 * constructor. clone makes a copy by passing every field through its getter and setter pair. Any
 * new field must be added to the constructor, the accessors and clone together, or copies will
 * carry its default value.
 */
package com.caldavel.chesswms.clases;

import java.io.Serializable;

public class TtTrnChkOut implements Serializable {

    /**
     * These fields have package access, so other classes in this package can read and write them
     * directly without the accessors.
     */
    int idtransporte;
    String dstransporte;
    String marca;
    String modelo;
    String placa;
    String chofer;
    /**
     * Amounts are stored exactly as given; nothing here derives difcheckout or pesoexcedido from
     * the others, and all stay 0.0 until set.
     */
    double tara,
            netoteorcarga,
            netorealcarga,
            difcheckout,
            cargamax,
            pesoexcedido;
    /**
     * Timestamps are plain strings with no format checked, and they are null until set.
     */
    String fhtara,fhcheckout;
    boolean pesautotara,
            pesautochkout,
            checkedout;

    /**
     * Leaves every field at its Java default (0, 0.0, false, null), which clone relies on before
     * it overwrites each one.
     */
    public TtTrnChkOut(){

    };
    /**
     * Parameter order differs from the field declarations, for example fhtara follows tara and
     * fhcheckout precedes the three amounts, so callers must follow this signature.
     */
    public TtTrnChkOut(int idtransporte, String dstransporte, String marca,
                       String modelo, String placa,String chofer, double tara,
                       String fhtara,boolean pesautotara,boolean pesautochkout,
                       String fhcheckout,double netoteorcarga,double netorealcarga,
                       double difcheckout,boolean checkedout,double cargamax,
                       double pesoexcedido) {
        this.idtransporte = idtransporte;
        this.dstransporte = dstransporte;
        this.marca = marca;
        this.modelo = modelo;
        this.placa = placa;
        this.chofer = chofer;
        this.tara = tara;
        this.fhtara = fhtara;
        this.pesautotara = pesautotara;
        this.pesautochkout = pesautochkout;
        this.fhcheckout = fhcheckout;
        this.netoteorcarga = netoteorcarga;
        this.netorealcarga = netorealcarga;
        this.difcheckout = difcheckout;
        this.checkedout = checkedout;
        this.cargamax = cargamax;
        this.pesoexcedido = pesoexcedido;
    }

    /**
     * Builds the copy through the no-argument constructor instead of super.clone, so no Cloneable
     * or CloneNotSupportedException is involved; every field is a primitive or an immutable
     * String, so the copy shares no mutable state.
     */
    @Override
    public TtTrnChkOut clone(){
        TtTrnChkOut ttTrnChkOut=new TtTrnChkOut();
        try {
            ttTrnChkOut.setIdtransporte(this.getIdtransporte());
            ttTrnChkOut.setDstransporte(this.getDstransporte());
            ttTrnChkOut.setMarca(this.getMarca());
            ttTrnChkOut.setModelo(this.getModelo());
            ttTrnChkOut.setPlaca(this.getPlaca());
            ttTrnChkOut.setChofer(this.getChofer());
            ttTrnChkOut.setTara(this.getTara());
            ttTrnChkOut.setFhtara(this.getFhtara());
            ttTrnChkOut.setPesautotara(this.isPesautotara());
            ttTrnChkOut.setPesautochkout(this.isPesautochkout());
            ttTrnChkOut.setFhchkout(this.getFhchkout());
            ttTrnChkOut.setNetteocar(this.getNetteocar());
            ttTrnChkOut.setNetreacar(this.getNetreacar());
            ttTrnChkOut.setDifchkout(this.getDifchkout());
            ttTrnChkOut.setCheckedout(this.isCheckedout());
            ttTrnChkOut.setCargamax(this.getCargamax());
            ttTrnChkOut.setPesoexcedido(this.getPesoexcedido());
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return ttTrnChkOut;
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

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getChofer() {
        return chofer;
    }

    public void setChofer(String chofer) {
        this.chofer = chofer;
    }

    public double getTara() {
        return tara;
    }

    public void setTara(double tara) {
        this.tara = tara;
    }

    public String getFhtara() {
        return fhtara;
    }

    public void setFhtara(String fhtara) {
        this.fhtara = fhtara;
    }

    public boolean isPesautotara() {
        return pesautotara;
    }

    public void setPesautotara(boolean pesautotara) {
        this.pesautotara = pesautotara;
    }

    public boolean isPesautochkout() {
        return pesautochkout;
    }

    public void setPesautochkout(boolean pesautochkout) {
        this.pesautochkout = pesautochkout;
    }

    /**
     * Accessor names differ from the field: this pair reads and writes fhcheckout, and clone uses
     * it.
     */
    public String getFhchkout() {
        return fhcheckout;
    }

    public void setFhchkout(String fhchkout) {
        this.fhcheckout = fhchkout;
    }

    /**
     * This pair maps to netoteorcarga; the next two pairs map to netorealcarga and difcheckout.
     */
    public double getNetteocar() {
        return netoteorcarga;
    }

    public void setNetteocar(double netteocar) {
        this.netoteorcarga = netteocar;
    }

    public double getNetreacar() {
        return netorealcarga;
    }

    public void setNetreacar(double netreacar) {
        this.netorealcarga = netreacar;
    }

    public double getDifchkout() {
        return difcheckout;
    }

    public void setDifchkout(double difchkout) {
        this.difcheckout = difchkout;
    }

    public boolean isCheckedout() {
        return checkedout;
    }

    public void setCheckedout(boolean checkedout) {
        this.checkedout = checkedout;
    }

    public double getCargamax() {
        return cargamax;
    }

    public void setCargamax(double cargamax) {
        this.cargamax = cargamax;
    }

    public double getPesoexcedido() {
        return pesoexcedido;
    }

    public void setPesoexcedido(double pesoexcedido) {
        this.pesoexcedido = pesoexcedido;
    }
}
