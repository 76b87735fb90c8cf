/*
 * ORMLite-mapped row for table "proveedor" that pairs a numeric codprov with a desprov
 * description. toString returns that description, so the object prints as its text.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "proveedor")
public class Proveedor {


    @DatabaseField
    private int codprov;
    @DatabaseField
    private String desprov;


    public Proveedor() {
    }

    /**
     * The parameter named iddesProv holds the description text; it is not an id.
     */
    public Proveedor(int codProv, String iddesProv) {
        this.codprov = codProv;
        this.desprov = iddesProv;
    }

    /**
     * codprov keeps its default value of 0.
     */
    public Proveedor(String iddesProv) {

        this.desprov = iddesProv;
    }

    public int getCodProv() {
        return codprov;
    }

    public void setCodProv(int codProv) {
        this.codprov = codProv;
    }

    public String getDesProv() {
        return desprov;
    }

    public void setIddesProv(String iddesProv) {
        this.desprov = iddesProv;
    }

    @Override
    public String toString() {

        // Returns "" for both a null and an empty description, so callers never receive the text
        // "null".
        return ( this.desprov != null && !this.desprov.equals("") )? this.desprov : "";
    }


}
