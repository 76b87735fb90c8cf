/*
 * Holds one lot of an article, identified by idArticulo and an expiry date string, as a row of the
 * lote_frescura table mapped through ORMLite. Quantities appear twice: pallets, bultos, unidades
 * and peso, and a stk-prefixed set of the same four. The fromServer, fromApp and contado flags are
 * stored with each row. fecstock, seqstock and isNuevoLote live only on the object in memory.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "lote_frescura")
public class LoteFrescura {

    /**
     * ORMLite fills id on insert; with allowGeneratedIdInsert, a nonzero id that is already set is
     * inserted as given instead.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, id = false)
    int id;
    @DatabaseField
    boolean fromServer;
    @DatabaseField
    boolean fromApp;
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
     * Weight is kept as text, not as a number, so any arithmetic on it needs parsing first.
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
     * New instances start at "0.000", so a row saved without setting a stock weight stores that
     * text rather than null.
     */
    @DatabaseField
    String stkpeso = "0.000";
    @DatabaseField
    boolean contado;
    String fecstock;
    int seqstock;
    /**
     * Not persisted and not printed by toString; the value exists only on the object in memory.
     */
    public boolean isNuevoLote;

    public boolean isFromApp() {
        return fromApp;
    }

    public void setFromApp(boolean fromApp) {
        this.fromApp = fromApp;
    }

    public String getFecstock() {
        return fecstock;
    }

    public void setFecstock(String fecstock) {
        this.fecstock = fecstock;
    }

    public int getSeqstock() {
        return seqstock;
    }

    public void setSeqstock(int seqstock) {
        this.seqstock = seqstock;
    }

    public boolean isContado() {
        return contado;
    }

    public void setContado(boolean contado) {
        this.contado = contado;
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
     * Null and empty both come back as "", so callers can compare or concatenate without a null
     * check, while the field itself still holds null.
     */
    public String getFecVto() {
        if (fecVto == null || fecVto.isEmpty())
            return "";
        else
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

    public boolean isFromServer() {
        return fromServer;
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }

    /**
     * Prints every field except isNuevoLote, including fecstock and seqstock, which are not
     * stored.
     */
    @Override
    public String toString() {
        return "LoteFrescura{" +
                "id=" + id +
                ", fromServer=" + fromServer +
                ", fromApp=" + fromApp +
                ", idArticulo=" + idArticulo +
                ", fecVto='" + fecVto + '\'' +
                ", pallets=" + pallets +
                ", bultos=" + bultos +
                ", unidades=" + unidades +
                ", peso='" + peso + '\'' +
                ", stkbultos=" + stkbultos +
                ", stkunidades=" + stkunidades +
                ", stkpallets=" + stkpallets +
                ", stkpeso='" + stkpeso + '\'' +
                ", contado=" + contado +
                ", fecstock='" + fecstock + '\'' +
                ", seqstock=" + seqstock +
                '}';
    }
}
