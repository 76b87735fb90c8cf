/*
 * Holds one line of a "descarga" record for ORMLite. Each line has an article with quantities cant
 * and resto, matching cantmalestado and restomalestado counts, a text weight, and several text or
 * flag attributes. Values come only through the constructors and setters, and no field is computed
 * from another.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "descarga")
public class Descarga {
    /**
     * Generated by ORMLite on insert; a non-zero id set beforehand is kept because
     * allowGeneratedIdInsert is on.
     */
    @DatabaseField(id = false, allowGeneratedIdInsert = true, generatedId = true)
    private int id;
    @DatabaseField
    int idArticulo;
    @DatabaseField
    String dsArticulo;
    @DatabaseField
    int cant;
    @DatabaseField
    int resto;
    @DatabaseField
    int cantmalestado;
    @DatabaseField
    int restomalestado;
    @DatabaseField
    String peso;
    @DatabaseField
    String idTipolin;
    @DatabaseField
    String vaciosauto;

    @DatabaseField
    boolean esArticuloNuevo;
    /**
     * Column unidxblt is read and written through getUnidxblto and setUnidxblto, so the accessor
     * name differs from the column name.
     */
    @DatabaseField
    String unidxblt;
    @DatabaseField
    int idchofer;

    /**
     * Only peso and esArticuloNuevo get explicit starting values; the other String fields start
     * null and the numeric fields start at 0.
     */
    public Descarga() {
        this.peso = "";
        this.esArticuloNuevo = false;
    }

    /**
     * Every column is printed, including id, which reads 0 until ORMLite assigns it.
     */
    @Override
    public String toString() {
        return "Descarga{" +
                "id=" + id +
                ", idArticulo=" + idArticulo +
                ", dsArticulo='" + dsArticulo + '\'' +
                ", cant=" + cant +
                ", resto=" + resto +
                ", cantmalestado=" + cantmalestado +
                ", restomalestado=" + restomalestado +
                ", peso='" + peso + '\'' +
                ", idTipolin='" + idTipolin + '\'' +
                ", vaciosauto='" + vaciosauto + '\'' +
                ", esArticuloNuevo=" + esArticuloNuevo +
                ", unidxblt='" + unidxblt + '\'' +
                ", idchofer=" + idchofer +
                '}';
    }

    public int getIdchofer() {
        return idchofer;
    }

    public void setIdchofer(int idchofer) {
        this.idchofer = idchofer;
    }

    public String getUnidxblto() {
        return unidxblt;
    }

    public void setUnidxblto(String unidxblto) {
        this.unidxblt = unidxblto;
    }


    public int getIdArticulo() {
        return idArticulo;
    }

    public void setIdArticulo(int idArticulo) {
        this.idArticulo = idArticulo;
    }

    public String getDsArticulo() {
        return dsArticulo;
    }

    public void setDsArticulo(String dsArticulo) {
        this.dsArticulo = dsArticulo;
    }

    public int getCant() {
        return cant;
    }

    public void setCant(int cant) {
        this.cant = cant;
    }

    public int getResto() {
        return resto;
    }

    public void setResto(int resto) {
        this.resto = resto;
    }

    public String getPeso() {
        return peso;
    }

    public void setPeso(String peso) {
        this.peso = peso;
    }


    public boolean isEsArticuloNuevo() {
        return esArticuloNuevo;
    }

    public void setEsArticuloNuevo(boolean esArticuloNuevo) {
        this.esArticuloNuevo = esArticuloNuevo;
    }

    public String getIdTipolin() {
        return idTipolin;
    }

    public void setIdTipolin(String idTipolin) {
        this.idTipolin = idTipolin;
    }

    public String getVaciosauto() {
        return vaciosauto;
    }

    public void setVaciosauto(String stremp) {
        this.vaciosauto = stremp;
    }


    /**
     * Eight columns are set here. cantmalestado, restomalestado, vaciosauto and idchofer keep 0 or
     * null until their setters run, and a null peso argument replaces the empty-string default of
     * the no-argument constructor.
     */
    public Descarga(int idArticulo, String dsArticulo, int cant, int resto, String peso, boolean esArticuloNuevo, String idTipolin, String unidxblto) {
        super();
        this.idArticulo = idArticulo;
        this.dsArticulo = dsArticulo;
        this.cant = cant;
        this.resto = resto;
        this.peso = peso;
        this.esArticuloNuevo = esArticuloNuevo;
        this.idTipolin = idTipolin;
        this.unidxblt = unidxblto;
    }

    /**
     * The accessor names use CantMalEstado while the column stays cantmalestado.
     */
    public int getCantMalEstado() {
        return cantmalestado;
    }

    public void setCantMalEstado(int cantmalestado) {
        this.cantmalestado = cantmalestado;
    }

    public int getRestoMalEstado() {
        return restomalestado;
    }

    public void setRestoMalEstado(int restomalestado) {
        this.restomalestado = restomalestado;
    }

}
