/*
 * ORMLite-mapped row for table "seguridad" that stores, for one idmenu, a habilitado flag and a
 * bloqedicion flag. It is either created empty for ORMLite or copied from a ttSincro.ttSeg sync
 * record.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "seguridad")
public class Seguridad {


    /**
     * Generated by the database. An int id of 0 counts as unset, so ORMLite assigns a new id on
     * insert.
     */
    @DatabaseField(generatedId = true,allowGeneratedIdInsert = true,id = false)
    private int id;
    @DatabaseField
    private int idmenu;
    @DatabaseField
    private boolean habilitado;
    @DatabaseField
    private boolean bloqedicion;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdmenu() {
        return idmenu;
    }

    public void setIdmenu(int idmenu) {
        this.idmenu = idmenu;
    }

    public boolean isHabilitado() {
        return habilitado;
    }

    public void setHabilitado(boolean habilitado) {
        this.habilitado = habilitado;
    }

    public boolean isBloqedicion() {
        return bloqedicion;
    }

    public void setBloqedicion(boolean bloqedicion) {
        this.bloqedicion = bloqedicion;
    }

    /**
     * ORMLite needs this no-argument constructor to create instances from rows.
     */
    public Seguridad() {
    }

    /**
     * Copies only idmenu and the two flags. id stays at 0, so a create call lets the database
     * generate it; tt must not be null.
     */
    public Seguridad(ttSincro.ttSeg tt) {

        this.idmenu = tt.idmenu;
        this.habilitado = tt.habilitado;
        this.bloqedicion = tt.bloqedicion;
    }
}
