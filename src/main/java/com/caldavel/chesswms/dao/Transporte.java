/*
 * ORMLite entity for the transporte table, holding a code, a description, depot and plan values, a
 * freight type and a cancelled flag. A row can be built with just a code and description or with
 * all eight data values. toString yields only the description, so the object prints as plain text.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "transporte")
public class Transporte {
    /**
     * generatedId makes ORMLite assign this key on insert while it is still 0;
     * allowGeneratedIdInsert lets an explicitly set non-zero id be inserted as given.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;

    private String etiquetaCombo;
    @DatabaseField
    private int idtransporte;
    @DatabaseField
    private String dstransporte;
    @DatabaseField
    private int iddepodefault;

    @DatabaseField
    public String tipoflete;
    @DatabaseField
    public int iddepoasoc;
    @DatabaseField
    public int idplndefault;
    @DatabaseField
    public String dsplndefault;

    @DatabaseField
    public boolean anulado;

    /**
     * No-argument constructor that ORMLite uses to instantiate rows it reads.
     */
    Transporte(){}

    public Transporte(int pidtransporte, String pDstransporte){
        idtransporte = pidtransporte; dstransporte=pDstransporte;
    }
    /**
     * Parameters follow the field order of ttSincro.ttTrn, so a caller passing a ttTrn in order
     * puts its iddepo into iddepodefault; id stays 0 until insert.
     */
    public Transporte(int idtransporte, String dstrans, int iddepodefault, String tipoflete, int iddepoasoc, int idplndefault, String dsplndefault, boolean anulado) {
        this.idtransporte=idtransporte;
        this.dstransporte=dstrans;
        this.iddepodefault=iddepodefault;
        this.tipoflete=tipoflete;
        this.iddepoasoc=iddepoasoc;
        this.idplndefault=idplndefault;
        this.dsplndefault=dsplndefault;
        this.anulado = anulado;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Reads and writes idtransporte under another name, so this pair and the idtransporte column
     * hold the same value.
     */
    public int getCodigotransporte() {
        return idtransporte;
    }

    public void setCodigotransporte(int codigotransporte) {
        this.idtransporte = codigotransporte;
    }

    public String getDstransporte() {
        return dstransporte;
    }

    public void setDstransporte(String dstransporte) {
        this.dstransporte = dstransporte;
    }

    public int getIddepodefault() {
        return iddepodefault;
    }

    public void setIddepodefault(int iddepodefault) {
        this.iddepodefault = iddepodefault;
    }

    public String getEtiquetaCombo() {
        return etiquetaCombo;
    }

    public void setEtiquetaCombo(String etiquetaCombo) {
        this.etiquetaCombo = etiquetaCombo;
    }

    public String getTipoflete() {
        return tipoflete;
    }

    public void setTipoflete(String tipoflete) {
        this.tipoflete = tipoflete;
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

    public boolean isAnulado() {
        return anulado;
    }

    public void setAnulado(boolean anulado) {
        this.anulado = anulado;
    }

    @Override
    public String toString() {
        // Null and empty descriptions both give "", so the object never prints as "null"; for
        // example, new Transporte(5, null) prints as an empty string.
        if(this.dstransporte!=null && !dstransporte.equals("")){
            return dstransporte;
        }
        return "";
    }
}
