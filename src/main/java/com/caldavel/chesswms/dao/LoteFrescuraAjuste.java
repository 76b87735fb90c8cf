/*
 * Stores one adjustment row of the lote_frescura_ajuste table through ORMLite, identified by
 * article and expiry date. Next to the current pallets, bultos and unidades it keeps an Inicial
 * copy of each. It also holds a recB set of the same three counts, with its own Inicial copy. The
 * stk counts, peso and stkpeso sit alongside. Every field carries @DatabaseField, so a row read
 * back holds the values that were saved, including the contado and ajustado flags.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No toString is defined, so printing an instance gives Object's default class name and hash
 * rather than the field values.
 */
@DatabaseTable(tableName = "lote_frescura_ajuste")
public class LoteFrescuraAjuste {

    /**
     * ORMLite generates id on insert; with allowGeneratedIdInsert a nonzero id already set on the
     * object is inserted as given.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, id = false)
    int id;
    @DatabaseField
    int idArticulo;
    @DatabaseField
    String fecVto;
    @DatabaseField
    int pallets;
    @DatabaseField
    int bultos;
    @DatabaseField
    int unidades;
    /**
     * Weight is kept as text, unlike the integer counts beside it.
     */
    @DatabaseField
    String peso;
    @DatabaseField
    int stkbultos;
    @DatabaseField
    int stkunidades;
    @DatabaseField
    int stkpallets;

    /**
     * The recB counts are three more stored columns, parallel to pallets, bultos and unidades, and
     * each has its own Inicial column below.
     */
    @DatabaseField
    int recBpallets;
    @DatabaseField
    int recBbultos;
    @DatabaseField
    int recBunidades;
    /**
     * Setting a current count does not touch its Inicial column, or the reverse; each of the six
     * Inicial columns changes only through its own setter.
     */
    @DatabaseField
    int palletsInicial;
    @DatabaseField
    int bultosInicial;
    @DatabaseField
    int unidadesInicial;
    @DatabaseField
    int recBpalletsInicial;
    @DatabaseField
    int recBbultosInicial;
    @DatabaseField
    int recBunidadesInicial;

    /**
     * New objects start at "0.000", so a row saved without a stock weight stores that text instead
     * of null.
     */
    @DatabaseField
    String stkpeso = "0.000";
    @DatabaseField
    boolean contado;
    /**
     * Starts false on every new object; nothing in this class sets it, so it holds whatever the
     * caller last passed to setAjustado.
     */
    @DatabaseField
    boolean ajustado;

    public boolean isContado() {
        return contado;
    }

    public void setContado(boolean contado) {
        this.contado = contado;
    }

    public int getPalletsInicial() {
        return palletsInicial;
    }

    public void setPalletsInicial(int palletsInicial) {
        this.palletsInicial = palletsInicial;
    }

    public int getBultosInicial() {
        return bultosInicial;
    }

    public void setBultosInicial(int bultosInicial) {
        this.bultosInicial = bultosInicial;
    }

    public int getUnidadesInicial() {
        return unidadesInicial;
    }

    public void setUnidadesInicial(int unidadesInicial) {
        this.unidadesInicial = unidadesInicial;
    }

    public int getRecBpalletsInicial() {
        return recBpalletsInicial;
    }

    public void setRecBpalletsInicial(int recBpalletsInicial) {
        this.recBpalletsInicial = recBpalletsInicial;
    }

    public int getRecBbultosInicial() {
        return recBbultosInicial;
    }

    public void setRecBbultosInicial(int recBbultosInicial) {
        this.recBbultosInicial = recBbultosInicial;
    }

    public int getRecBunidadesInicial() {
        return recBunidadesInicial;
    }

    public void setRecBunidadesInicial(int recBunidadesInicial) {
        this.recBunidadesInicial = recBunidadesInicial;
    }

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

    /**
     * Unlike LoteFrescura.getFecVto, this returns the stored value unchanged, so it can be null.
     */
    public String getFecVto() {
        return fecVto;
    }

    public void setFecVto(String fecVto) {
        this.fecVto = fecVto;
    }

    public int getStkbultos() {
        return stkbultos;
    }

    public void setStkbultos(int stkbultos) {
        this.stkbultos = stkbultos;
    }

    public int getStkunidades() {
        return stkunidades;
    }

    public void setStkunidades(int stkunidades) {
        this.stkunidades = stkunidades;
    }

    public int getStkpallets() {
        return stkpallets;
    }

    public void setStkpallets(int stkpallets) {
        this.stkpallets = stkpallets;
    }

    public String getStkpeso() {
        return stkpeso;
    }

    public void setStkpeso(String stkpeso) {
        this.stkpeso = stkpeso;
    }

    public boolean isAjustado() {
        return ajustado;
    }

    public void setAjustado(boolean ajustado) {
        this.ajustado = ajustado;
    }

    public int getRecBpallets() {
        return recBpallets;
    }

    public void setRecBpallets(int recBpallets) {
        this.recBpallets = recBpallets;
    }

    public int getRecBbultos() {
        return recBbultos;
    }

    public void setRecBbultos(int recBbultos) {
        this.recBbultos = recBbultos;
    }

    public int getRecBunidades() {
        return recBunidades;
    }

    public void setRecBunidades(int recBunidades) {
        this.recBunidades = recBunidades;
    }
}
