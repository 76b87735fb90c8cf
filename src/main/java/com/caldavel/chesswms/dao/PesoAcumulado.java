/*
 * ORMLite-mapped row for table "pesoAcumulado" that holds an accumulated quantity for one
 * idarticulo, iddepo and malestado combination. toJSON exports only the article id and the
 * quantity as a Gson JsonObject.
 */
package com.caldavel.chesswms.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "pesoAcumulado")
public class PesoAcumulado {


    /**
     * The database assigns id on insert; allowGeneratedIdInsert lets an insert keep a nonzero id
     * the caller has already set.
     */
    @DatabaseField(generatedId = true,allowGeneratedIdInsert = true,id = false)
    private int id;
    @DatabaseField
    private int idarticulo;
    @DatabaseField
    private int iddepo;
    @DatabaseField
    private boolean malestado;

    /**
     * Stored as text, so toJSON passes the value through without any numeric parsing or rounding.
     */
    @DatabaseField
    private String cantidadAcumulada;


    /**
     * Only two keys are written. "idarticulo" holds the id as text (42 becomes "42") and
     * "cantidad" holds the stored quantity string, or JSON null if it was never set. id, iddepo
     * and malestado are not exported.
     */
    public JsonObject toJSON()  {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("idarticulo", String.valueOf(getIdarticulo()));
        jsonObject.addProperty("cantidad", getCantidadAcumulada());

        return jsonObject;
    }

    public int getIdarticulo() {
        return idarticulo;
    }

    public void setIdarticulo(int idarticulo) {
        this.idarticulo = idarticulo;
    }

    public String getCantidadAcumulada() {
        return cantidadAcumulada;
    }

    public void setCantidadAcumulada(String  cantidadAcumulada) {
        this.cantidadAcumulada = cantidadAcumulada;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIddepo() {
        return iddepo;
    }

    public void setIddepo(int iddepo) {
        this.iddepo = iddepo;
    }

    public boolean isMalestado() {
        return malestado;
    }

    public void setMalestado(boolean malestado) {
        this.malestado = malestado;
    }
}
