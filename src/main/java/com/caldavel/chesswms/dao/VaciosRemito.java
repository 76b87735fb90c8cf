/*
 * ORMLite entity for the VaciosRemito table, linking an idarticulo to an idvacio with a float
 * quantity and a soloxblt flag. A row can be filled from a ttSincro.ttVac record through the
 * copying constructor, which maps the four fields one to one. The table has no id column, so rows
 * are not addressable by key.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "VaciosRemito")
public class VaciosRemito {
    @DatabaseField
    private int idarticulo;
    @DatabaseField
    private int idvacio;
    /**
     * Float like canvac in ttSincro.ttVac, so the copy keeps the value without any conversion or
     * rounding.
     */
    @DatabaseField
    private float canvac;
    @DatabaseField
    private boolean soloxblt;

    public float getCanvac() {
        return canvac;
    }

    public void setCanvac(float canvac) {
        this.canvac = canvac;
    }

    public int getIdarticulo() {
        return idarticulo;
    }

    public void setIdarticulo(int idarticulo) {
        this.idarticulo = idarticulo;
    }

    public int getIdvacio() {
        return idvacio;
    }

    public void setIdvacio(int idvacio) {
        this.idvacio = idvacio;
    }

    public boolean isSoloxblt() {
        return soloxblt;
    }

    public void setSoloxblt(boolean soloxblt) {
        this.soloxblt = soloxblt;
    }

    public VaciosRemito(){}
    /**
     * Dereferences vac directly, so a null argument throws NullPointerException; no field is
     * checked or transformed.
     */
    public VaciosRemito(ttSincro.ttVac vac) {
        this.idarticulo = vac.idarticulo;
        this.idvacio = vac.idvacio;
        this.canvac = vac.canvac;
        this.soloxblt = vac.soloxblt;
    }

    @Override
    public String toString() {
        return "VaciosRemito{" +
                "idarticulo=" + idarticulo +
                ", idvacio=" + idvacio +
                ", canvac=" + canvac +
                ", soloxblt=" + soloxblt +
                '}';
    }
}
