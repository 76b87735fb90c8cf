/*
 * ORMLite-mapped row for table "proveedor_articulo" that links a codprov to a codart, with two
 * String codes (codartprov and codartprovsec) and an anulado flag. A copy constructor duplicates
 * all five fields. Because every field is a primitive or a String, the copy shares no mutable
 * state with its source.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "proveedor_articulo")
public class ProveedorArticulo {


    /**
     * No field here is annotated as the id, so a row is identified only by its column values.
     */
    @DatabaseField
    private int codprov;
    @DatabaseField
    private int codart;
    @DatabaseField
    private String codartprov;
    @DatabaseField
    private String codartprovsec;
    @DatabaseField
    private boolean anulado;

    public int getcodprov() {
        return codprov;
    }

    public void setcodprov(int codprov) {
        this.codprov = codprov;
    }

    public int getcodart() {
        return codart;
    }

    public void setcodart(int codart) {
        this.codart = codart;
    }

    public String getcodartprov() {
        return codartprov;
    }

    public void setcodartprov(String codartprov) {
        this.codartprov = codartprov;
    }

    public String getcodartprovSec() {
        return codartprovsec;
    }

    public void setcodartprovSec(String codartprovsec) {
        this.codartprovsec = codartprovsec;
    }

    public boolean isAnulado() {
        return anulado;
    }

    public void setAnulado(boolean anulado) {
        this.anulado = anulado;
    }



    /**
     * ORMLite needs this no-argument constructor to build instances from query results.
     */
    public ProveedorArticulo() {
    }

    /**
     * Copies field by field from another ProveedorArticulo. Passing null throws a
     * NullPointerException at the first field read.
     */
    public ProveedorArticulo(ProveedorArticulo tt) {
        this.codprov = tt.codprov;
        this.codart = tt.codart;
        this.codartprov = tt.codartprov;
        this.codartprovsec = tt.codartprovsec;
        this.anulado = tt.anulado;
    }

    /**
     * The String codes are quoted, so an unset code shows as 'null'.
     */
    @Override
    public String toString() {
        return "ProveedorArticulo{" +
                "codprov=" + codprov +
                ", codart=" + codart +
                ", codartprov='" + codartprov + '\'' +
                ", codartprovsec='" + codartprovsec + '\'' +
                ", anulado=" + anulado +
                '}';
    }
}
