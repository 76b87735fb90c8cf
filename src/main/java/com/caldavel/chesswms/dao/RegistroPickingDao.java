/*
 * Serializable holder for a picking record: serie and numero, idcancha, two idayudante ids,
 * encargado, imei, and the inicia and cancelainicia flags. Several fields carry @DatabaseField,
 * but the class has no @DatabaseTable. rearma, fechaTotal and the two elapsed-time longs have no
 * column annotation, yet they are still carried by Java serialization and printed by toString.
 * There are only getters and setters, so callers fill and read each field themselves.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class RegistroPickingDao implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized instances readable after compatible edits to the
     * class. Changing it makes objects serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -1195534153791554021L;

    public long getTimepototaltranscurrido() {
        return timepototaltranscurrido;
    }

    public void setTimepototaltranscurrido(long timepototaltranscurrido) {
        this.timepototaltranscurrido = timepototaltranscurrido;
    }

    public long getTiempoparcialtranscurrido() {
        return tiempoparcialtranscurrido;
    }

    public void setTiempoparcialtranscurrido(long tiempoparcialtranscurrido) {
        this.tiempoparcialtranscurrido = tiempoparcialtranscurrido;
    }

    public boolean isCancelainicia() {
        return cancelainicia;
    }

    public void setCancelainicia(boolean cancelainicia) {
        this.cancelainicia = cancelainicia;
    }

    @DatabaseField
    private int serie;
    /**
     * rearma is not annotated as a column, but as a non-transient field it still travels through
     * Java serialization.
     */
    private boolean rearma;
    @DatabaseField
    private int numero;
    @DatabaseField
    private int idcancha;
    @DatabaseField
    private int idayudante1;
    @DatabaseField
    private int idayudante2;
    @DatabaseField
    private String encargado;
    @DatabaseField
    private String imei;
    @DatabaseField
    private boolean inicia;
    /**
     * cancelainicia is an annotated column, while its accessors are declared above the field list.
     */
    @DatabaseField
    private boolean cancelainicia;


    /**
     * Neither elapsed-time value is annotated as a column, and this class fixes no unit for them.
     * Both start at 0 until they are set.
     */
    private long timepototaltranscurrido;
    private long tiempoparcialtranscurrido;

    public int getSerie() {
        return serie;
    }

    public void setSerie(int serie) {
        this.serie = serie;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public int getIdcancha() {
        return idcancha;
    }

    public void setIdcancha(int idcancha) {
        this.idcancha = idcancha;
    }

    public int getIdayudante1() {
        return idayudante1;
    }

    public void setIdayudante1(int idayudante1) {
        this.idayudante1 = idayudante1;
    }

    public int getIdayudante2() {
        return idayudante2;
    }

    public void setIdayudante2(int idayudante2) {
        this.idayudante2 = idayudante2;
    }

    public String getEncargado() {
        return encargado;
    }

    public void setEncargado(String encargado) {
        this.encargado = encargado;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }


    public boolean isInicia() {
        return inicia;
    }

    public void setInicia(boolean inicia) {
        this.inicia = inicia;
    }

    public String getFechaTotal() {
        return fechaTotal;
    }

    public void setFechaTotal(String fechaTotal) {
        this.fechaTotal = fechaTotal;
    }

    /**
     * fechaTotal is plain text and not a column; it is declared after its accessors, and the
     * declaration order has no effect.
     */
    private String fechaTotal;

    public boolean isRearma() {
        return rearma;
    }

    public void setRearma(boolean rearma) {
        this.rearma = rearma;
    }

    /**
     * Prints both annotated and unannotated fields; the String fields are quoted, so unset ones
     * show as 'null'.
     */
    @Override
    public String toString() {
        return "RegistroPickingDao{" +
                "serie=" + serie +
                ", rearma=" + rearma +
                ", numero=" + numero +
                ", idcancha=" + idcancha +
                ", idayudante1=" + idayudante1 +
                ", idayudante2=" + idayudante2 +
                ", encargado='" + encargado + '\'' +
                ", imei='" + imei + '\'' +
                ", inicia=" + inicia +
                ", cancelainicia=" + cancelainicia +
                ", fechaTotal='" + fechaTotal + '\'' +
                ", tiempoparcialtranscurrido=" + tiempoparcialtranscurrido +
                ", timepototaltranscurrido=" + timepototaltranscurrido +
                '}';
    }
}
