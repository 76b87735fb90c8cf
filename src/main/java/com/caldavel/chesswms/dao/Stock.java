/*
 * ORMLite-mapped row for table "stock_recuento" for one article line. It holds stk-prefixed
 * quantities (stkpallets, stkbultos, stkunidades, stkpeso) beside the unprefixed pallets, bultos,
 * unidades and peso, plus unidxblto, bltxpallet, dates, almacen fields, subtotal and a contado
 * flag. The fields without @DatabaseField live only in memory and are set by callers: the
 * diferencia values, hijo, padre, isExpand and btnMostrarMas. When ORMLite reads a row back, those
 * fields return to their initializer defaults. toString returns only dsArticulo, while
 * toStringMasDatos prints a wider set of fields.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "stock_recuento")
public class Stock implements Serializable {

    /**
     * Public and not persisted; it starts as false on each new instance.
     */
    public boolean btnMostrarMas;
    public int getDiferenciaPallet() {
        return diferenciaPallet;
    }

    public void setDiferenciaPallet(int diferenciaPallet) {
        this.diferenciaPallet = diferenciaPallet;
    }

    /**
     * Not a column, and nothing in this class computes it. It starts at 0, as do diferenciaBultos
     * and diferenciaUnidades.
     */
    int diferenciaPallet = 0;
    public int getDiferenciaBultos() {
        return diferenciaBultos;
    }

    public void setDiferenciaBultos(int diferenciaBultos) {
        this.diferenciaBultos = diferenciaBultos;
    }

    int diferenciaBultos = 0;
    public int getDiferenciaUnidades() {
        return diferenciaUnidades;
    }

    public void setDiferenciaUnidades(int diferenciaUnidades) {
        this.diferenciaUnidades = diferenciaUnidades;
    }

    int diferenciaUnidades = 0;
    public String getPallDiferencia() {
        return pallDiferencia;
    }

    public void setPallDiferencia(String pallDiferencia) {
        this.pallDiferencia = pallDiferencia;
    }

    /**
     * Text form of a difference; not persisted and null until a caller sets it.
     */
    String pallDiferencia;

    public String getDsalmacen() {
        return dsalmacen;
    }

    public void setDsalmacen(String dsalmacen) {
        this.dsalmacen = dsalmacen;
    }

    /**
     * dsalmacen is a text column stored alongside the numeric idalmacen column declared at the end
     * of the class.
     */
    @DatabaseField
    String dsalmacen;

    public boolean isHijo() {
        return hijo;
    }

    public void setHijo(boolean hijo) {
        this.hijo = hijo;
    }

    /**
     * hijo, isExpand and padre are in-memory flags only; each starts as false and is not saved.
     */
    boolean hijo;

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    /**
     * The field name starts with "is", but its accessors are isExpand() and setExpand(boolean).
     */
    boolean isExpand;

    public int getPallets() {
        return pallets;
    }

    public void setPallets(int pallets) {
        this.pallets = pallets;
    }

    @DatabaseField
    int pallets;

    public String getFecVto() {
        return fecVto;
    }

    public void setFecVto(String fecVto) {
        this.fecVto = fecVto;
    }

    @DatabaseField
    String fecVto;


    /**
     * A general int difference, separate from the pallet, bulto and unit differences. It is not a
     * column and starts at 0.
     */
    int diferencia = 0;

    public int getDiferencia() {
        return diferencia;
    }

    public void setDiferencia(int diferencia) {
        this.diferencia = diferencia;
    }






    public int getIdLinea() {
        return idLinea;
    }

    public void setIdLinea(int idLinea) {
        this.idLinea = idLinea;
    }

    @DatabaseField
    int idLinea;

    public String getIdTipolin() {
        return idTipolin;
    }

    public void setIdTipolin(String idTipolin) {
        this.idTipolin = idTipolin;
    }

    @DatabaseField
    String idTipolin;

    public int getIdArticulo() {
        return idArticulo;
    }

    public void setIdArticulo(int idArticulo) {
        this.idArticulo = idArticulo;
    }

    @DatabaseField
    int idArticulo;

    public String getDsArticulo() {
        return dsArticulo;
    }

    public void setDsArticulo(String dsArticulo) {
        this.dsArticulo = dsArticulo;
    }

    @DatabaseField
    String dsArticulo;

    public boolean isPesable() {
        return pesable;
    }

    public void setPesable(boolean pesable) {
        this.pesable = pesable;
    }

    /**
     * pesable is a boolean column; no code in this class uses it to decide between the peso fields
     * and the count fields.
     */
    @DatabaseField
    boolean pesable;

    public int getUnidxblto() {
        return unidxblto;
    }

    public void setUnidxblto(int unidxblto) {
        this.unidxblto = unidxblto;
    }

    @DatabaseField
    int unidxblto;

    public String getPeso() {
        return peso;
    }

    public void setPeso(String peso) {
        this.peso = peso;
    }

    /**
     * Weight is kept as text, so any arithmetic on it needs parsing by the caller.
     */
    @DatabaseField
    String peso;

    public String getCantDiferencia() {
        return cantDiferencia;
    }

    public void setCantDiferencia(String cantDiferencia) {
        this.cantDiferencia = cantDiferencia;
    }

    /**
     * cantDiferencia and pesoDiferencia are text values that are not persisted and are null until
     * set.
     */
    String cantDiferencia;

    public String getPesoDiferencia() {
        return pesoDiferencia;
    }

    public void setPesoDiferencia(String pesoDiferencia) {
        this.pesoDiferencia = pesoDiferencia;
    }

    String pesoDiferencia;



    public boolean isAnulado() {
        return anulado;
    }

    public void setAnulado(boolean anulado) {
        this.anulado = anulado;
    }

    @DatabaseField
    boolean anulado;

    public String getStkpeso() {
        return stkpeso;
    }

    public void setStkpeso(String stkpeso) {
        this.stkpeso = stkpeso;
    }

    /**
     * A new object starts with the three-decimal zero text "0.000" rather than null. Reading a row
     * overwrites it with whatever the column holds.
     */
    @DatabaseField
    String stkpeso="0.000";

    /**
     * getFecStock/setFecStock and getFecstock/setFecstock all use the same fecstock field, so both
     * pairs are interchangeable.
     */
    public String getFecStock() {
        return fecstock;
    }

    public void setFecStock(String fecStock) {
        this.fecstock = fecStock;
    }

    @DatabaseField
    String fecstock;

    public boolean isContado() {
        return contado;
    }

    public void setContado(boolean contado) {
        this.contado = contado;
    }

    @DatabaseField
    boolean contado;

    public int getBltxpallet() {
        return bltxpallet;
    }

    public void setBltxpallet(int bltxpallet) {
        this.bltxpallet = bltxpallet;
    }

    @DatabaseField
    private int bltxpallet;

    public int getStkbultos() {
        return stkbultos;
    }

    public void setStkbultos(int stkbultos) {
        this.stkbultos = stkbultos;
    }

    @DatabaseField
    int stkbultos;

    public int getStkunidades() {
        return stkunidades;
    }

    public void setStkunidades(int stkunidades) {
        this.stkunidades = stkunidades;
    }

    @DatabaseField
    int stkunidades;

    public int getStkpallets() {
        return stkpallets;
    }

    public void setStkpallets(int stkpallets) {
        this.stkpallets = stkpallets;
    }

    @DatabaseField
    int stkpallets;


    public int getBultos() {
        return bultos;
    }

    public void setBultos(int bultos) {
        this.bultos = bultos;
    }

    @DatabaseField
    int bultos;

    public int getUnidades() {
        return unidades;
    }

    public void setUnidades(int unidades) {
        this.unidades = unidades;
    }

    @DatabaseField
    int unidades;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Generated by the database; 0 means unset, and ORMLite assigns a new value on insert.
     */
    @DatabaseField(generatedId = true,allowGeneratedIdInsert = true,id = false)
    private int id;

    public int getSeqstock() {
        return seqstock;
    }

    public void setSeqstock(int seqstock) {
        this.seqstock = seqstock;
    }

    @DatabaseField
    int seqstock;


    public boolean isPadre() {
        return padre;
    }

    public void setPadre(boolean padre) {
        this.padre = padre;
    }

    boolean padre;

    /**
     * Returns only the description, which is null if dsArticulo was never set.
     */
    @Override
    public String toString() {
        return dsArticulo;
    }

    public String getFecstock() {
        return fecstock;
    }

    public void setFecstock(String fecstock) {
        this.fecstock = fecstock;
    }

    /**
     * subtotal is a double column.
     */
    @DatabaseField
    double subtotal;

    public double getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    /**
     * Prints id, line, type, article, the unprefixed counts, bltxpallet, dates, seqstock, contado,
     * dsalmacen and subtotal. The stk-prefixed fields, peso, stkpeso, pesable, unidxblto, anulado,
     * idalmacen and the in-memory fields are left out. subtotal is printed inside quotes even
     * though it is numeric.
     */
    public String toStringMasDatos() {
        return "Stock{" +
                "id=" + id +
                ", idLinea=" + idLinea +
                ", idTipolin='" + idTipolin + '\'' +
                ", idArticulo=" + idArticulo +
                ", dsArticulo='" + dsArticulo + '\'' +
                ", pallets=" + pallets +
                ", bultos=" + bultos +
                ", unidades=" + unidades +
                ", bltxpallet=" + bltxpallet +
                ", fecstock='" + fecstock + '\'' +
                ", fecVto='" + fecVto + '\'' +
                ", seqstock=" + seqstock +
                ", contado=" + contado +
                ", dsalmacen='" + dsalmacen + '\'' +
                ", subtotal='" + subtotal + '\'' +
                '}';
    }

    public int getIdalmacen() {
        return idalmacen;
    }

    public void setIdalmacen(int idalmacen) {
        this.idalmacen = idalmacen;
    }

    /**
     * idalmacen is the numeric column alongside the dsalmacen text column.
     */
    @DatabaseField
    int idalmacen;

}
