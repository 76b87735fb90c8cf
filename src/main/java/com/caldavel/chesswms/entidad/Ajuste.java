/*
 * Maps one row of the ajuste_recuento table through ORMLite: an article with its stock in pallets,
 * bultos and unidades, a weight kept as text, and two counts, A and B, each stored both as an
 * initial take and as a current take. Fields with @DatabaseField become columns; seleccion,
 * rec1prev, rec2prev, isExpand and padre have none, so they live only in memory and come back as
 * defaults when a row is reloaded. Every method just reads or writes one field, so any rule
 * linking stock, counts and flags lives in the callers.
 */
package com.caldavel.chesswms.entidad;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite reads and writes this class through the table name given here, so it must match the real
 * table.
 */
@DatabaseTable(tableName = "ajuste_recuento")
public class Ajuste {

	/**
	 * The database fills this in on create; because allowGeneratedIdInsert is set, a nonzero value
	 * already in the field is inserted as given instead of being generated.
	 */
	@DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
	int id;
	
	@DatabaseField
	int idArticulo;

	//Stock
	@DatabaseField
	int stkpallets;
	@DatabaseField
	int stkbultos;
	@DatabaseField
	int stkunidades;
	
	/**
	 * Weight is stored as text, not a number; the "0.000" default means a newly built object
	 * persists that string rather than null, while pesoA and pesoB start as null.
	 */
	@DatabaseField
	String stkpeso="0.000";
	
	int seleccion;
	String rec1prev;
	String rec2prev;
	
	@DatabaseField
	boolean ajustado;
	
	@DatabaseField
	String dsArticulo;
	
	@DatabaseField
	String fecVto;
	
	/**
	 * In-memory flags, not persisted, that read back as false whenever a row is loaded.
	 */
	boolean isExpand;
	boolean padre;
	
	@DatabaseField
	boolean pesable;

	@DatabaseField
	int unidxblto;
	
	@DatabaseField
	int bltxpallet;
	
	@DatabaseField
	boolean contado;
	
	// -- Tomas iniciales
	@DatabaseField
	int recBpalletsInicial;
	
	/**
	 * The Inicial columns are separate from the current recA/recB columns below; nothing in this
	 * class copies one set into the other, so a caller wanting both in step must set both.
	 */
	@DatabaseField
	int recBbultosInicial;
	
	@DatabaseField
	int recBunidadesInicial;
	
	@DatabaseField
	int recApalletsInicial;
	
	@DatabaseField
	int recAbultosInicial;
	
	@DatabaseField
	int recAunidadesInicial;
	
	// -- Toma actual - Recuento A
	@DatabaseField
	int recApallets;
	
	@DatabaseField
	int recAbultos;
	
	@DatabaseField
	int recAunidades;
	/**
	 * Count A weight as text; unlike stkpeso it has no default, so it stays null until set.
	 */
	@DatabaseField
	String pesoA;
	
	// -- Toma actual - Recuento B
	@DatabaseField
	int recBpallets;
	
	@DatabaseField
	int recBbultos;
	
	@DatabaseField
	int recBunidades;
	@DatabaseField
	String pesoB;
	

	public boolean isContado() {
		return contado;
	}

	public void setContado(boolean contado) {
		this.contado = contado;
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

	public int getRecApalletsInicial() {
		return recApalletsInicial;
	}

	public void setRecApalletsInicial(int recApalletsInicial) {
		this.recApalletsInicial = recApalletsInicial;
	}

	public int getRecAbultosInicial() {
		return recAbultosInicial;
	}

	public void setRecAbultosInicial(int recAbultosInicial) {
		this.recAbultosInicial = recAbultosInicial;
	}

	public int getRecAunidadesInicial() {
		return recAunidadesInicial;
	}

	public void setRecAunidadesInicial(int recAunidadesInicial) {
		this.recAunidadesInicial = recAunidadesInicial;
	}

	public int getIdArticulo() {
		return idArticulo;
	}

	public void setIdArticulo(int idArticulo) {
		this.idArticulo = idArticulo;
	}

	public String getDsArticulo() {
		return dsArticulo;
	}

	public void setDsArticulo(String dsArticulo) {
		this.dsArticulo = dsArticulo;
	}

	public boolean isPesable() {
		return pesable;
	}

	public void setPesable(boolean pesable) {
		this.pesable = pesable;
	}

	public int getUnidxblto() {
		return unidxblto;
	}

	public void setUnidxblto(int unidxblto) {
		this.unidxblto = unidxblto;
	}

	public int getBltxpallet() {
		return bltxpallet;
	}

	public void setBltxpallet(int bltxpallet) {
		this.bltxpallet = bltxpallet;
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

	public int getRecApallets() {
		return recApallets;
	}

	public void setRecApallets(int recApallets) {
		this.recApallets = recApallets;
	}

	public int getRecAbultos() {
		return recAbultos;
	}

	public void setRecAbultos(int recAbultos) {
		this.recAbultos = recAbultos;
	}

	public int getRecAunidades() {
		return recAunidades;
	}

	public void setRecAunidades(int recAunidades) {
		this.recAunidades = recAunidades;
	}

	public String getPesoA() {
		return pesoA;
	}

	public void setPesoA(String pesoA) {
		this.pesoA = pesoA;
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

	public String getPesoB() {
		return pesoB;
	}

	public void setPesoB(String pesoB) {
		this.pesoB = pesoB;
	}

	public int getSeleccion() {
		return seleccion;
	}

	public void setSeleccion(int seleccion) {
		this.seleccion = seleccion;
	}

	public String getRec1prev() {
		return rec1prev;
	}

	public void setRec1prev(String rec1prev) {
		this.rec1prev = rec1prev;
	}

	public String getRec2prev() {
		return rec2prev;
	}

	public void setRec2prev(String rec2prev) {
		this.rec2prev = rec2prev;
	}

	public boolean isAjustado() {
		return ajustado;
	}

	public void setAjustado(boolean ajustado) {
		this.ajustado = ajustado;
	}

	public String getFecVto() {
		return fecVto;
	}

	public void setFecVto(String fecVto) {
		this.fecVto = fecVto;
	}

	/**
	 * Getter isExpand() and setter setExpand() over the field isExpand form a bean property named
	 * expand, not isExpand.
	 */
	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	public boolean isPadre() {
		return padre;
	}

	public void setPadre(boolean padre) {
		this.padre = padre;
	}
	
}
