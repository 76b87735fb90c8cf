/*
 * In-memory holder, not mapped to any table, that carries an idarticulo_vacio with cant, res and
 * pall counters plus a public addenvio flag. The ints start at 0 and the flag at false until they
 * are set.
 */
package com.caldavel.chesswms.dao;

public class ProductoVacio {

    /**
     * These four fields are package-private, so classes in this package can read them without
     * going through the getters.
     */
    int idarticulo_vacio;
    int cant;
    int res;
    int pall;
    public boolean addenvio;

    public int getIdarticulo_vacio() {
        return idarticulo_vacio;
    }

    public void setIdarticulo_vacio(int idarticulo_vacio) {
        this.idarticulo_vacio = idarticulo_vacio;
    }

    public int getCant() {
        return cant;
    }

    public void setCant(int cant) {
        this.cant = cant;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public int getPall() {
        return pall;
    }

    public void setPall(int pall) {
        this.pall = pall;
    }
}
