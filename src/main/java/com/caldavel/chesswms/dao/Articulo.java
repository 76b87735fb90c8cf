/*
 * Holds one article as ORMLite maps it to the articulo table: per-package and per-pallet counts,
 * barcodes, weighing and status flags, and a weight range. A row is built either empty, for
 * ORMLite to fill on reads, or copied field by field from a ttSincro.ttArt element. That copy
 * fills every column except the generated id, which the database assigns on insert.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "articulo")
public class Articulo {
    /**
     * Database-assigned key, distinct from idarticulo. A row built from sync data leaves it 0, so
     * an insert gets a fresh value.
     */
    @DatabaseField(id = false, generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    /**
     * The article number has no unique constraint here, so saving the same synced article twice
     * stores two rows with different ids.
     */
    @DatabaseField
    private int idarticulo;

    @DatabaseField
    private String dsarticulo;

    @DatabaseField
    private int unidxblt;

    @DatabaseField
    private int bltxpallet;

    @DatabaseField
    private boolean pesable;

    @DatabaseField
    private boolean combo;

    @DatabaseField
    private boolean vacio;

    @DatabaseField
    private String codbarrauni;

    @DatabaseField
    private String codbarrablt;

    @DatabaseField
    private boolean anulado;

    @DatabaseField
    private boolean frescura;

    @DatabaseField
    private int piso;

    @DatabaseField
    private float apilabilidad;

    @DatabaseField
    private String negocio;

    @DatabaseField
    private String calibre;

    @DatabaseField
    private boolean compania;

    /**
     * Kept as text, unlike the float bounds below, so comparing it with pesodesde or pesohasta
     * needs a parse first.
     */
    @DatabaseField
    private String peso;

    @DatabaseField
    private boolean activofijo;

    @DatabaseField
    private boolean numeroactivo;

    @DatabaseField
    private float pesodesde;

    @DatabaseField
    private float pesohasta;

    String fecvtolote;

    public String getFecvtolote() {
        return fecvtolote;
    }

    public void setFecvtolote(String fecvtolote) {
        this.fecvtolote = fecvtolote;
    }

    public float getPesodesde() {
        return pesodesde;
    }

    public void setPesodesde(float pesodesde) {
        this.pesodesde = pesodesde;
    }

    public float getPesohasta() {
        return pesohasta;
    }

    public void setPesohasta(float pesohasta) {
        this.pesohasta = pesohasta;
    }

    public boolean isNumeroactivo() {
        return numeroactivo;
    }

    public void setNumeroactivo(boolean numeroactivo) {
        this.numeroactivo = numeroactivo;
    }

    public boolean isCompania() {
        return compania;
    }

    public void setCompania(boolean compania) {
        this.compania = compania;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdarticulo() {
        return idarticulo;
    }

    public String getPeso() {
        return peso;
    }

    public void setPeso(String peso) {
        this.peso = peso;
    }

    public void setIdarticulo(int idarticulo) {
        this.idarticulo = idarticulo;
    }

    public String getDsarticulo() { return dsarticulo; }

    public void setDsarticulo(String dsarticulo) { this.dsarticulo = dsarticulo; }

    public int getUnidxblt() {
        return unidxblt;
    }

    public void setUnidxblt(int unidxblt) {
        this.unidxblt = unidxblt;
    }

    public int getBltxpallet() {
        return bltxpallet;
    }

    public void setBltxpallet(int bltxpallet) {
        this.bltxpallet = bltxpallet;
    }

    public boolean isPesable() {
        return pesable;
    }

    public void setPesable(boolean pesable) {
        this.pesable = pesable;
    }

    public String getCodbarrauni() {
        return codbarrauni;
    }

    public void setCodbarrauni(String codbarrauni) {
        this.codbarrauni = codbarrauni;
    }

    public String getCodbarrablt() {
        return codbarrablt;
    }

    public void setCodbarrablt(String codbarrablt) { this.codbarrablt = codbarrablt; }

    public boolean isAnulado() {
        return anulado;
    }

    public void setAnulado(boolean anulado) {
        this.anulado = anulado;
    }

    public boolean isCombo() {
        return combo;
    }

    public void setCombo(boolean combo) {
        this.combo = combo;
    }

    public boolean isVacio() {
        return vacio;
    }

    public void setVacio(boolean vacio) {
        this.vacio = vacio;
    }

    /**
     * Returns only the description, so any code that prints or lists this object shows the
     * dsarticulo text alone, and null when no description was set.
     */
    @Override
    public String toString() {
        return dsarticulo;
    }

    public boolean isFrescura() {
        return frescura;
    }

    public void setFrescura(boolean frescura) {
        this.frescura = frescura;
    }

    public int getPiso() {
        return piso;
    }

    public void setPiso(int piso) {
        this.piso = piso;
    }

    public float getApilabilidad() {
        return apilabilidad;
    }

    public void setApilabilidad(float apilabilidad) {
        this.apilabilidad = apilabilidad;
    }

    public String getNegocio() {
        return negocio;
    }

    public void setNegocio(String negocio) {
        this.negocio = negocio;
    }

    public String getCalibre() {
        return calibre;
    }

    public void setCalibre(String calibre) {
        this.calibre = calibre;
    }

    public boolean isActivofijo() {
        return activofijo;
    }

    public void setActivofijo(boolean activofijo) {
        this.activofijo = activofijo;
    }

    /**
     * Empty constructor that ORMLite uses to create instances when reading rows.
     */
    public Articulo() {

    }

    /**
     * Copies all 21 persisted columns other than id straight from the sync element. Nothing is
     * converted or checked, so a null string in the element stays null, and fecvtolote is left
     * unset.
     */
    public Articulo(ttSincro.ttArt element) {
        this.idarticulo = element.idarticulo;
        this.dsarticulo = element.dsarticulo;
        this.unidxblt = element.unidxblt;
        this.bltxpallet = element.bltxpallet;
        this.pesable = element.pesable;
        this.combo = element.combo;
        this.vacio = element.vacio;
        this.codbarrauni = element.codbarrauni;
        this.codbarrablt = element.codbarrablt;
        this.anulado = element.anulado;
        this.frescura = element.frescura;
        this.piso = element.piso;
        this.apilabilidad = element.apilabilidad;
        this.negocio = element.negocio;
        this.calibre = element.calibre;
        this.compania = element.compania;
        this.peso = element.peso;
        this.activofijo = element.activofijo;
        this.numeroactivo = element.numeroactivo;
        this.pesodesde = element.pesodesde;
        this.pesohasta = element.pesohasta;
    }
}
