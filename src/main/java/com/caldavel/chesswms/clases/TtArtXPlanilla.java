/*
 * Holds the key and quantity fields of an article row as plain strings, under the same names as
 * the numeric fields of TtArt but without any ORMLite mapping. Each field has a plain getter and
 * setter, and toString prints them all.
 */
package com.caldavel.chesswms.clases;

import java.io.Serializable;

public class TtArtXPlanilla implements Serializable {

    /**
     * Every field is a String and starts null. No setter parses or checks the text, so numeric or
     * non-numeric values are stored alike and any conversion to a number is left to the caller.
     */
    String serie;
    String numero;
    String idalmacen;
    String idcancha;
    String orden;
    String idarticulo;
    String fecvtolote;
    /**
     * The quantities are text too, so nothing here relates pallets, bultos and unidades to each
     * other or rejects a value that is not a number.
     */
    String pallets;
    String bultos;
    String unidades;

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getIdalmacen() {
        return idalmacen;
    }

    public void setIdalmacen(String idalmacen) {
        this.idalmacen = idalmacen;
    }

    public String getIdcancha() {
        return idcancha;
    }

    public void setIdcancha(String idcancha) {
        this.idcancha = idcancha;
    }

    public String getOrden() {
        return orden;
    }

    public void setOrden(String orden) {
        this.orden = orden;
    }

    public String getIdarticulo() {
        return idarticulo;
    }

    public void setIdarticulo(String idarticulo) {
        this.idarticulo = idarticulo;
    }

    public String getFecvtolote() {
        return fecvtolote;
    }

    public void setFecvtolote(String fecvtolote) {
        this.fecvtolote = fecvtolote;
    }

    public String getPallets() {
        return pallets;
    }

    public void setPallets(String pallets) {
        this.pallets = pallets;
    }

    public String getBultos() {
        return bultos;
    }

    public void setBultos(String bultos) {
        this.bultos = bultos;
    }

    public String getUnidades() {
        return unidades;
    }

    public void setUnidades(String unidades) {
        this.unidades = unidades;
    }

    /**
     * Wraps each value in single quotes, so an unset field prints as null inside the quotes and
     * stays distinguishable from text that merely contains spaces.
     */
    @Override
    public String toString() {
        return "TtArtXPlanilla{" +
                "serie='" + serie + '\'' +
                ", numero='" + numero + '\'' +
                ", idalmacen='" + idalmacen + '\'' +
                ", idcancha='" + idcancha + '\'' +
                ", orden='" + orden + '\'' +
                ", idarticulo='" + idarticulo + '\'' +
                ", fecvtolote='" + fecvtolote + '\'' +
                ", pallets='" + pallets + '\'' +
                ", bultos='" + bultos + '\'' +
                ", unidades='" + unidades + '\'' +
                '}';
    }
}
