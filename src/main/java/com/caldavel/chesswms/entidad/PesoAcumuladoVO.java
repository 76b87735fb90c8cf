/*
 * Pairs an article id and a record id with an accumulated quantity. The quantity is kept as a
 * String, so any numeric parsing or formatting of that amount happens in the caller.
 */
package com.caldavel.chesswms.entidad;

public class PesoAcumuladoVO {

    private int idarticulo;
    private String cantidadAcumulada;
    private int id;


    public int getIdarticulo() {
        return idarticulo;
    }

    public void setIdarticulo(int idarticulo) {
        this.idarticulo = idarticulo;
    }
    public String getCantidadAcumulada() {
        return cantidadAcumulada;
    }

    public void setCantidadAcumulada(String cantidadAcumulada) {
        this.cantidadAcumulada = cantidadAcumulada;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
