/*
 * Maps a Filtro row to the "filtro" table through ORMLite, pairing idfiltro with the text dsfiltro
 * under a generated key id.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "filtro")
public class Filtro {
    @DatabaseField(id = false, allowGeneratedIdInsert = true, generatedId = true)
    private int id;
    @DatabaseField
    private int idfiltro;
    @DatabaseField
    private String dsfiltro;

    public Filtro() {
        super();
    }

    public Filtro(int idfiltro, String dsfiltro) {
        super();
        this.idfiltro = idfiltro;
        this.dsfiltro = dsfiltro;
    }

    /**
     * idfiltro stays 0 here, so Filtro objects built only from text all share idfiltro 0.
     */
    public Filtro(String dsfiltro) {
        this.dsfiltro = dsfiltro;

    }

    public int getIdfiltro() {
        return idfiltro;
    }

    public void setIdfiltro(int idfiltro) {
        this.idfiltro = idfiltro;
    }

    public String getDsfiltro() {
        return dsfiltro;
    }

    public void setDsfiltro(String dsfiltro) {
        this.dsfiltro = dsfiltro;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * id is printed too, and it reads 0 until ORMLite assigns it on insert.
     */
    @Override
    public String toString() {
        return "Filtro{" +
                "id=" + id +
                ", idfiltro=" + idfiltro +
                ", dsfiltro='" + dsfiltro + '\'' +
                '}';
    }
}
