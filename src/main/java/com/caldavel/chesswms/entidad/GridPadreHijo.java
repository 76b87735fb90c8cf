/*
 * Links an idarticulo to an iddb value, with an optional indice; the two-argument constructor
 * leaves indice at 0 until setIndice is called.
 */
package com.caldavel.chesswms.entidad;

public class GridPadreHijo {

    int idarticulo;
    int indice;
    int iddb;

    public int getIddb() {
        return iddb;
    }

    public void setIddb(int iddb) {
        this.iddb = iddb;
    }

    public int getIdarticulo() {
        return idarticulo;
    }

    public void setIdarticulo(int idarticulo) {
        this.idarticulo = idarticulo;
    }

    public int getIndice() {
        return indice;
    }

    public void setIndice(int indice) {
        this.indice = indice;
    }

    /**
     * The parameter id_db is stored in iddb.
     */
    public GridPadreHijo(int idarticulo, int indice,int id_db) {
        this.idarticulo = idarticulo;
        this.indice = indice;
        this.iddb = id_db;
    }

    public GridPadreHijo(int art, int id_db) {
        this.idarticulo = art;
        this.iddb = id_db;
    }
}
