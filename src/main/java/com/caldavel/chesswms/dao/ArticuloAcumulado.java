/*
 * Maps an articuloAcumulado row that holds an accumulated quantity for one article in one iddepo,
 * with a bad-condition flag. The row can render itself as a Gson JsonObject.
 */
package com.caldavel.chesswms.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "articuloAcumulado")
public class ArticuloAcumulado {

    @DatabaseField(id = false, generatedId = true, allowGeneratedIdInsert = true)
    private int id;


    @DatabaseField
    private int iddepo;


    @DatabaseField
    private int idarticulo;


    /**
     * The quantity is stored as a String and toJSON passes it through unchanged, so no arithmetic
     * happens on it here.
     */
    @DatabaseField
    private String cantidadAcumulada;


    @DatabaseField
    private boolean malestado;

    public ArticuloAcumulado(){}

    @Override
    public String toString() {
        // Compact debug form: article 15 with quantity 3 and id 7 prints
        // #15|cant:3|malest:false|id:7.
        return "#"+idarticulo+
                "|cant:"+cantidadAcumulada+
                "|malest:"+malestado +
                "|id:"+id;
    }

    /**
     * Builds an object with only idarticulo, converted to a string, and cantidad; id, iddepo and
     * malestado are left out. For example, it gives {"idarticulo":"15","cantidad":"3"}. A null
     * quantity becomes a JSON null for cantidad.
     */
    public JsonObject toJSON(){
        JsonObject obj = new JsonObject();
        obj.addProperty("idarticulo", String.valueOf(this.getIdarticulo()));
        obj.addProperty("cantidad", this.getCantidadAcumulada());
        return obj;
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

    public void setCantidadAcumulada(String cantidadAcumulada) {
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
