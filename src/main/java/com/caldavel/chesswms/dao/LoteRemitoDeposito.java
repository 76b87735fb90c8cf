/*
 * Maps one counted lot of an article to a table row; ORMLite reads and writes the package-private
 * fields by reflection, and the accessors below are plain.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite entity for table "lote_remito_deposito". It holds the lots counted for one article while
 * a deposit delivery is confirmed.
 */
@DatabaseTable(tableName = "lote_remito_deposito")
public class LoteRemitoDeposito {
    /**
     * allowGeneratedIdInsert lets an insert keep an id that is already set; with the default 0 the
     * database assigns the next one.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, id = false)
    int id;
    /**
     * No columnName is given, so each column takes its field's name and renaming a field changes
     * the column the mapping expects. idArticulo is a plain int, not a foreign field, so nothing
     * links it to an article row.
     */
    @DatabaseField
    int idArticulo;
    /**
     * fecVto and peso are stored as text, so any sorting or comparing on them follows string
     * order.
     */
    @DatabaseField
    String fecVto;
    @DatabaseField
    int pallets;
    @DatabaseField
    int bultos;
    @DatabaseField
    int unidades;
    @DatabaseField
    String peso;
    @DatabaseField
    boolean contado;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdArticulo() {
        return idArticulo;
    }

    public void setIdArticulo(int idArticulo) {
        this.idArticulo = idArticulo;
    }

    public String getFecVto() {
        return fecVto;
    }

    public void setFecVto(String fecVto) {
        this.fecVto = fecVto;
    }

    public int getPallets() {
        return pallets;
    }

    public void setPallets(int pallets) {
        this.pallets = pallets;
    }

    public int getBultos() {
        return bultos;
    }

    public void setBultos(int bultos) {
        this.bultos = bultos;
    }

    public int getUnidades() {
        return unidades;
    }

    public void setUnidades(int unidades) {
        this.unidades = unidades;
    }

    public String getPeso() {
        return peso;
    }

    public void setPeso(String peso) {
        this.peso = peso;
    }

    public boolean isContado() {
        return contado;
    }

    public void setContado(boolean contado) {
        this.contado = contado;
    }
}
