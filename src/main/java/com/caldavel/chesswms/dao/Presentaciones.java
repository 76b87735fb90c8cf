/*
 * ORMLite-mapped row for table "presentaciones" holding one presentacion of a codart, with its
 * barcode, unit count, default flag and voided flag. An instance is either created empty for
 * ORMLite or copied field by field from a ttSincro.ttPresentaciones sync record. The fields are
 * public and also have getters and setters, so callers can use either. toString lists every field.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "presentaciones")
public class Presentaciones {

    /**
     * idpresentacion is an ordinary column; no field in this class is annotated as the id, so
     * ORMLite has no primary key for this table.
     */
    @DatabaseField
    public int idpresentacion;
    @DatabaseField
    public int codart;
    @DatabaseField
    public String descripcion;
    @DatabaseField
    public String codbarra;
    /**
     * cant is an int, so fractional counts cannot be stored.
     */
    @DatabaseField
    public int cant;
    @DatabaseField
    public boolean xdefecto;
    @DatabaseField
    public String desccorta;
    @DatabaseField
    public String codprecan;
    @DatabaseField
    public int idpresentacioncia;
    @DatabaseField
    public boolean anulado;

    /**
     * ORMLite needs this no-argument constructor to create instances when it reads rows.
     */
    public Presentaciones() {
    }

    /**
     * Copies all ten fields one to one from the sync record. tt must not be null, because its
     * fields are read directly. Every field is a primitive or an immutable String, so later
     * changes to tt do not reach this object.
     */
    public Presentaciones(ttSincro.ttPresentaciones tt) {

        codart = tt.codart;
        idpresentacion = tt.idpresentacion;
        descripcion = tt.descripcion;
        codbarra = tt.codbarra;
        cant = tt.cant;
        xdefecto = tt.xdefecto;
        desccorta = tt.desccorta;
        codprecan = tt.codprecan;
        idpresentacioncia = tt.idpresentacioncia;
        anulado = tt.anulado;
    }

    public int getIdpresentacion() {
        return idpresentacion;
    }

    public void setIdpresentacion(int idpresentacion) {
        this.idpresentacion = idpresentacion;
    }

    public int getCodart() {
        return codart;
    }

    public void setCodart(int codart) {
        this.codart = codart;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getCodbarra() {
        return codbarra;
    }

    public void setCodbarra(String codbarra) {
        this.codbarra = codbarra;
    }

    public int getCant() {
        return cant;
    }

    public void setCant(int cant) {
        this.cant = cant;
    }

    public boolean isXdefecto() {
        return xdefecto;
    }

    public void setXdefecto(boolean xdefecto) {
        this.xdefecto = xdefecto;
    }

    public String getDesccorta() {
        return desccorta;
    }

    public void setDesccorta(String desccorta) {
        this.desccorta = desccorta;
    }

    public String getCodprecan() {
        return codprecan;
    }

    public void setCodprecan(String codprecan) {
        this.codprecan = codprecan;
    }

    public int getIdpresentacioncia() {
        return idpresentacioncia;
    }

    public void setIdpresentacioncia(int idpresentacioncia) {
        this.idpresentacioncia = idpresentacioncia;
    }

    public boolean isAnulado() {
        return anulado;
    }

    public void setAnulado(boolean anulado) {
        this.anulado = anulado;
    }

    /**
     * String fields are wrapped in single quotes, so an unset value shows as 'null' and an empty
     * one as ''.
     */
    @Override
    public String toString() {
        return "Presentaciones{" +
                "idpresentacion=" + idpresentacion +
                ", codart=" + codart +
                ", descripcion='" + descripcion + '\'' +
                ", codbarra='" + codbarra + '\'' +
                ", cant=" + cant +
                ", xdefecto=" + xdefecto +
                ", desccorta='" + desccorta + '\'' +
                ", codprecan='" + codprecan + '\'' +
                ", idpresentacioncia=" + idpresentacioncia +
                ", anulado=" + anulado +
                '}';
    }
}
