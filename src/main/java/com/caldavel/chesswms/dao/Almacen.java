/*
 * ORMLite-mapped row of the almacen table that pairs a description with the iddepo and idalmacen
 * numbers, plus a database-generated id that is separate from both.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "almacen")

public class Almacen {

    /**
     * generatedId lets the database assign this key on insert. allowGeneratedIdInsert means a
     * nonzero value already set here is written as given instead.
     */
    @DatabaseField(id = false, generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @DatabaseField
    private int iddepo;

    @DatabaseField
    private int idalmacen;

    @DatabaseField
    private String dsalmacen;

    public Almacen(){}

    /**
     * Arguments come in the order description, iddepo, idalmacen, which differs from the field
     * order. The id stays 0, so the database assigns it.
     */
    public Almacen(String dsalmacen, int iddepo, int idalmacen){
        super();
        this.dsalmacen = dsalmacen;
        this.iddepo = iddepo;
        this.idalmacen = idalmacen;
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

    public String getDsalmacen() {
        return dsalmacen;
    }

    public void setDsalmacen(String dsalmacen) {
        this.dsalmacen = dsalmacen;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Almacen{" +
                "id=" + id +
                ", iddepo=" + iddepo +
                ", idalmacen=" + idalmacen +
                ", dsalmacen='" + dsalmacen + '\'' +
                '}';
    }
}
