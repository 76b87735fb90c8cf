/*
 * Holds one row of text and int values with accessors and a logging toString. It declares no
 * constructor, so the implicit no-arg one leaves idArticulo and tipoitem at 0 and the Strings
 * null. Unlike several sibling classes, it does not implement Serializable.
 */
package com.caldavel.chesswms.clases;

public class TtRel {
    String idTipolin;
    int idArticulo;
    String dsArticulo;
    /**
     * bltorigen and bltyarela are Strings, so any arithmetic between them needs the caller to
     * parse them first. A null or non-numeric value reaches that caller unchanged.
     */
    String bltorigen;
    String bltyarela;
    int tipoitem;
    String dstit;

    public String getIdTipolin() {
        return idTipolin;
    }

    public void setIdTipolin(String idTipolin) {
        this.idTipolin = idTipolin;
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

    public String getBltorigen() {
        return bltorigen;
    }

    public void setBltorigen(String bltorigen) {
        this.bltorigen = bltorigen;
    }

    public String getBltyarela() {
        return bltyarela;
    }

    public void setBltyarela(String bltyarela) {
        this.bltyarela = bltyarela;
    }

    public int getTipoitem() {
        return tipoitem;
    }

    public void setTipoitem(int tipoitem) {
        this.tipoitem = tipoitem;
    }

    public String getDstit() {
        return dstit;
    }

    public void setDstit(String dstit) {
        this.dstit = dstit;
    }

    @Override
    public String toString() {
        // Lists all seven fields in declaration order. The String fields are quoted and the int
        // fields are bare, so an unset row prints idArticulo=0 and dsArticulo='null'.
        return "TtRel{" +
                "idTipolin='" + idTipolin + '\'' +
                ", idArticulo=" + idArticulo +
                ", dsArticulo='" + dsArticulo + '\'' +
                ", bltorigen='" + bltorigen + '\'' +
                ", bltyarela='" + bltyarela + '\'' +
                ", tipoitem=" + tipoitem +
                ", dstit='" + dstit + '\'' +
                '}';
    }
}
