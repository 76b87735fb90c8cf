/*
 * Holds one line of data built from a ttDet: ids, description, counts and weighable flag, plus
 * quantity totals kept as text and UI flags for selection, cancellation and pallet counting. It
 * can be built empty or copied from a ttDet, and after that every value is changed through plain
 * setters. No method computes one field from another, so total, diferencia and the
 * descargadomalestado values must be filled in by the callers.
 */
package com.caldavel.chesswms.entidad;

public class DescargaVO {

    /**
     * Quantities are stored as strings with a three-decimal default, so an object that has not
     * been filled in reads "0.000" rather than null.
     */
    String peso = "0.000";
    String cargado = "0.000";
    String descargado = "0.000";
    String descargadomalestado = "0.000";
    String vaciosauto = "0.000";
    String total = "0.000";
    String diferencia = "0.000";

    /**
     * All flags start false; the ttDet constructor sets esSeleccionado and isAnulado to false
     * again.
     */
    boolean esArticuloNuevo = false;
    boolean esSeleccionado = false;
    boolean isAnulado = false;

    /**
     * These ints are read and written through getCantMalEstado/getRestoMalEstado and the matching
     * setters; the ttDet constructor does not set them, so they start at 0.
     */
    int cantmalestado;
    int restomalestado;
    int idchofer;
    private boolean isCuentaPallet = false;

    public int getIdchofer() {
        return idchofer;
    }

    public void setIdchofer(int idchofer) {
        this.idchofer = idchofer;
    }

    /**
     * Starts at -1 and keeps that value until setNumeroCoincidencia is called; no constructor
     * changes it.
     */
    int numeroCoincidencia = -1;

    public int getNumeroCoincidencia() {
        return numeroCoincidencia;
    }

    public void setNumeroCoincidencia(int numeroCoincidencia) {
        this.numeroCoincidencia = numeroCoincidencia;
    }


    // ----------- ttDet ---------------

    int idLinea;
    String idTipolin;
    int idArticulo;
    String dsArticulo;
    int cant;
    int resto;
    boolean pesable;
    /**
     * Not copied from ttDet; it stays 0 until setBltxpallet is called.
     */
    private int bltxpallet;

    public int getCantMalEstado() {
        return cantmalestado;
    }

    public int getRestoMalEstado() {
        return restomalestado;
    }

    public void setRestoMalEstado(int restomalestado) {
        this.restomalestado = restomalestado;
    }

    public void setCantMalEstado(int cantmalestado) {
        this.cantmalestado = cantmalestado;
    }

    /**
     * Kept as text; the ttDet constructor converts the source value with String.valueOf.
     */
    String unidxblt;

    /**
     * Leaves every field at its declared default.
     */
    public DescargaVO(){}

    /**
     * Copies the identity, description, count and weight fields from det; total, diferencia,
     * descargadomalestado, the mal-estado counts and bltxpallet keep their defaults.
     */
    public DescargaVO(ttDet det) {
        this.idLinea = det.idLinea;
        this.idTipolin = det.idTipolin;
        this.idArticulo = det.idArticulo;
        this.dsArticulo = det.dsArticulo;
        this.pesable = det.pesable;

        this.unidxblt = String.valueOf(det.unidxblt);

        this.cant = det.cant;
        this.resto = det.resto;
        // peso is assigned as is, so the "0.000" default is replaced by whatever value det holds.
        this.peso = det.peso;

        // The three amounts are turned into text; these replace the "0.000" defaults.
        this.cargado = String.valueOf(det.cargado);
        this.descargado = String.valueOf(det.descargado);
        this.vaciosauto = String.valueOf(det.vaciosauto);

        esSeleccionado = false;
        isAnulado = false;
    }

    public int getIdLinea() {
        return idLinea;
    }

    public void setIdLinea(int idLinea) {
        this.idLinea = idLinea;
    }

    public String getIdTipolin() {
        return idTipolin;
    }

    public void setIdTipolin(String idTipolin) {
        this.idTipolin = idTipolin;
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

    /**
     * These accessor names end in "blto" while the field is unidxblt.
     */
    public String getUnidxblto() {
        return unidxblt;
    }

    public void setUnidxblto(String unidxblt) {
        this.unidxblt = unidxblt;
    }

    public int getCant() {
        return cant;
    }

    public void setCant(int cant) {
        this.cant = cant;
    }

    public int getResto() {
        return resto;
    }

    public void setResto(int resto) {
        this.resto = resto;
    }

    public String getPeso() {
        return peso;
    }

    public void setPeso(String peso) {
        this.peso = peso;
    }

    public String getCargado() {
        return cargado;
    }

    public void setCargado(String cargado) {
        this.cargado = cargado;
    }

    public String getDescargado() {
        return descargado;
    }

    public void setDescargado(String descargado) {
        this.descargado = descargado;
    }

    public String getVaciosauto() {
        return vaciosauto;
    }

    public void setVaciosauto(String vaciosauto) {
        this.vaciosauto = vaciosauto;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getDiferencia() {
        return diferencia;
    }

    public void setDiferencia(String diferencia) {
        this.diferencia = diferencia;
    }

    public boolean isEsArticuloNuevo() {
        return esArticuloNuevo;
    }

    public void setEsArticuloNuevo(boolean esArticuloNuevo) {
        this.esArticuloNuevo = esArticuloNuevo;
    }

    public boolean isEsSeleccionado() {
        return esSeleccionado;
    }

    public void setEsSeleccionado(boolean esSeleccionado) {
        this.esSeleccionado = esSeleccionado;
    }

    /**
     * Reads the isAnulado field; the getter uses get rather than is.
     */
    public boolean getAnulado() {
        return isAnulado;
    }

    public void setAnulado(boolean anulado) {
        isAnulado = anulado;
    }

    public int getBltxpallet() {
        return bltxpallet;
    }

    public void setBltxpallet(int bltxpallet) {
        this.bltxpallet = bltxpallet;
    }

    public boolean isCuentaPallet() {
        return isCuentaPallet;
    }

    public void setCuentaPallet(boolean cuentaPallet) {
        isCuentaPallet = cuentaPallet;
    }

    public String getDescargadomalestado() {
        return descargadomalestado;
    }

    public void setDescargadomalestado(String descargadomalestado) {
        this.descargadomalestado = descargadomalestado;
    }

    /**
     * Prints only the ids, description and counts; the quantity strings and flags are left out.
     */
    @Override
    public String toString() {
        return "DescargaVO{" +
                "idLinea=" + idLinea +
                ", idTipolin='" + idTipolin + '\'' +
                ", idArticulo=" + idArticulo +
                ", dsArticulo='" + dsArticulo + '\'' +
                ", cant=" + cant +
                ", resto=" + resto +
                '}';
    }
}
