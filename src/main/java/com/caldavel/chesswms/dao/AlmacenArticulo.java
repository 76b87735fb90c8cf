/*
 * Maps a row of almacen_articulo that links an article number to an iddepo and idalmacen pair.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "almacen_articulo")

public class AlmacenArticulo {

    /**
     * No field is marked as the id, so ORMLite cannot query, update or delete these rows by id;
     * lookups have to go by column values.
     */
    @DatabaseField
    private int idarticulo;

    @DatabaseField
    private int iddepo;

    @DatabaseField
    private int idalmacen;

    public AlmacenArticulo(){}

    public int getIdarticulo() {
        return idarticulo;
    }

    public void setIdarticulo(int idarticulo) {
        this.idarticulo = idarticulo;
    }

    public int getIddepo() {
        return iddepo;
    }

    public void setIddepo(int iddepo) {
        this.iddepo = iddepo;
    }

    public int getIdalmacen() {
        return idalmacen;
    }

    public void setIdalmacen(int idalmacen) {
        this.idalmacen = idalmacen;
    }

    /**
     * Argument order matches the field order: article, then iddepo, then idalmacen.
     */
    public AlmacenArticulo(int idarticulo, int iddepo, int idalmacen) {
        this.idarticulo = idarticulo;
        this.iddepo = iddepo;
        this.idalmacen = idalmacen;
    }
}
