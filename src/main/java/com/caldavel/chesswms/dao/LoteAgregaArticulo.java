/*
 * Stores in the "lote_agrega" table, through ORMLite, the counts recorded for one idArticulo and
 * fecVto under a serie and numero. It keeps parallel groups of pallets, bultos and unidades: a
 * main group and a stk group, BuenEstado and MalEstado groups, each with a text weight, and a
 * RetornablesAutomaticos group without one. The class only stores and returns these values, and
 * none is computed from another. seqstock and fecstock travel with the object but are not columns.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "lote_agrega")
public class LoteAgregaArticulo {
    /**
     * Generated by ORMLite on insert; a non-zero id set beforehand is kept because
     * allowGeneratedIdInsert is on.
     */
    @DatabaseField(id = false, allowGeneratedIdInsert = true, generatedId = true)
    int id;
    @DatabaseField
    int idArticulo;
    /**
     * fecVto is kept as text, so ORMLite stores and compares it as a string rather than a date.
     */
    @DatabaseField
    String fecVto;
    @DatabaseField
    int pallets;
    @DatabaseField
    int bultos;
    @DatabaseField
    int unidades;
    /**
     * Weights are Strings, so nothing here checks their format or adds them up; peso starts null.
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
     * Only stkpeso has a starting value, "0.000". A row stored without setting the weights holds
     * that text, while peso, pesoBuenEstado and pesoMalEstado are null.
     */
    @DatabaseField
    String stkpeso = "0.000";
    @DatabaseField
    int serie;
    @DatabaseField
    int numero;
    int seqstock;
    String fecstock;

    /**
     * Nothing ties the BuenEstado counts to the main counts or to the MalEstado group; callers
     * must keep them consistent.
     */
    @DatabaseField
    int palletsBuenEstado;
    @DatabaseField
    int bultosBuenEstado;
    @DatabaseField
    int unidadesBuenEstado;
    @DatabaseField
    String pesoBuenEstado;

    @DatabaseField
    int palletsMalEstado;
    @DatabaseField
    int bultosMalEstado;
    @DatabaseField
    int unidadesMalEstado;
    @DatabaseField
    String pesoMalEstado;

    /**
     * This group has pallets, bultos and unidades but no weight field, unlike the other groups.
     */
    @DatabaseField
    int palletsRetornablesAutomaticos;
    @DatabaseField
    int bultosRetornablesAutomaticos;
    @DatabaseField
    int unidadesRetornablesAutomaticos;

    /**
     * Values set through these accessors exist only for the life of this object, since neither
     * field is a column.
     */
    public int getSeqstock() {
        return seqstock;
    }

    public void setSeqstock(int seqstock) {
        this.seqstock = seqstock;
    }

    public String getFecstock() {
        return fecstock;
    }

    public void setFecstock(String fecstock) {
        this.fecstock = fecstock;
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

    public String getFecVto() {
        return fecVto;
    }

    public void setFecVto(String fecVto) {
        this.fecVto = fecVto;
    }

    public int getSerie() {
        return serie;
    }

    public void setSerie(int serie) {
        this.serie = serie;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public int getPalletsBuenEstado() {
        return palletsBuenEstado;
    }

    public void setPalletsBuenEstado(int palletsBuenEstado) {
        this.palletsBuenEstado = palletsBuenEstado;
    }

    public int getBultosBuenEstado() {
        return bultosBuenEstado;
    }

    public void setBultosBuenEstado(int bultosBuenEstado) {
        this.bultosBuenEstado = bultosBuenEstado;
    }

    public int getUnidadesBuenEstado() {
        return unidadesBuenEstado;
    }

    public void setUnidadesBuenEstado(int unidadesBuenEstado) {
        this.unidadesBuenEstado = unidadesBuenEstado;
    }

    public String getPesoBuenEstado() {
        return pesoBuenEstado;
    }

    public void setPesoBuenEstado(String pesoBuenEstado) {
        this.pesoBuenEstado = pesoBuenEstado;
    }

    public int getPalletsMalEstado() {
        return palletsMalEstado;
    }

    public void setPalletsMalEstado(int palletsMalEstado) {
        this.palletsMalEstado = palletsMalEstado;
    }

    public int getBultosMalEstado() {
        return bultosMalEstado;
    }

    public void setBultosMalEstado(int bultosMalEstado) {
        this.bultosMalEstado = bultosMalEstado;
    }

    public int getUnidadesMalEstado() {
        return unidadesMalEstado;
    }

    public void setUnidadesMalEstado(int unidadesMalEstado) {
        this.unidadesMalEstado = unidadesMalEstado;
    }

    public String getPesoMalEstado() {
        return pesoMalEstado;
    }

    public void setPesoMalEstado(String pesoMalEstado) {
        this.pesoMalEstado = pesoMalEstado;
    }

    public int getPalletsRetornablesAutomaticos() {
        return palletsRetornablesAutomaticos;
    }

    public void setPalletsRetornablesAutomaticos(int palletsRetornablesAutomaticos) {
        this.palletsRetornablesAutomaticos = palletsRetornablesAutomaticos;
    }

    public int getBultosRetornablesAutomaticos() {
        return bultosRetornablesAutomaticos;
    }

    public void setBultosRetornablesAutomaticos(int bultosRetornablesAutomaticos) {
        this.bultosRetornablesAutomaticos = bultosRetornablesAutomaticos;
    }

    public int getUnidadesRetornablesAutomaticos() {
        return unidadesRetornablesAutomaticos;
    }

    public void setUnidadesRetornablesAutomaticos(int unidadesRetornablesAutomaticos) {
        this.unidadesRetornablesAutomaticos = unidadesRetornablesAutomaticos;
    }

    /**
     * Only id, idArticulo, fecVto, the main pallets, bultos and unidades, serie and numero are
     * printed. The weights, the stk group and the state groups are left out, so objects differing
     * only there print alike.
     */
    @Override
    public String toString() {
        return "LoteAgregaArticulo{" +
                "id=" + id +
                ", idArticulo=" + idArticulo +
                ", fecVto='" + fecVto + '\'' +
                ", pallets=" + pallets +
                ", bultos=" + bultos +
                ", unidades=" + unidades +
                ", serie=" + serie +
                ", numero=" + numero +
                '}';
    }
}
