/*
 * Groups numeric, boolean and text values for one idtransporte with a list of TtMovChkOutForSend
 * entries, as a mutable object with a getter and setter per field. Callers either fill every field
 * at once through the full constructor, or start from the empty constructor and use the setters.
 * In both paths the nested list is held by reference, so this object and whoever built the list
 * share it.
 */
package com.caldavel.chesswms.entidad;

import java.util.List;

public class TtTrnChkOutForSend {

    /**
     * Fields have package access, so same-package code can read and write them directly without
     * going through the accessors.
     */
    int idtransporte;
    double tara;
    boolean pesautochkout;
    double netoteorcarga;
    double netorealcarga;
    int canpallets;
    int kminicial;
    String autorizadopor;
    String comentario;
    double cotapesaje;
    double cotadispersion;
    double difcheckout;
    double pesoexcedido;
    /**
     * Stays null after the no-argument constructor until setTtmovchkout or the full constructor
     * assigns it, so readers of getTtmovchkout must handle null.
     */
    List<TtMovChkOutForSend> ttmovchkout;



    /**
     * Leaves the numbers at zero, pesautochkout false, the two strings null and ttmovchkout null.
     */
    public TtTrnChkOutForSend() {
    }

    /**
     * Argument order matches the field declaration order, and the list reference is stored as
     * given, so later changes the caller makes to that list show through getTtmovchkout.
     */
    public TtTrnChkOutForSend(int idtransporte, double tara, boolean pesautochkout, double netoteorcarga, double netorealcarga, int canpallets, int kminicial, String autorizadopor, String comentario, double cotapesaje, double cotadispersion, double difcheckout, double pesoexcedido, List<TtMovChkOutForSend> ttmovchkout) {
        this.idtransporte = idtransporte;
        this.tara = tara;
        this.pesautochkout = pesautochkout;
        this.netoteorcarga = netoteorcarga;
        this.netorealcarga = netorealcarga;
        this.canpallets = canpallets;
        this.kminicial = kminicial;
        this.autorizadopor = autorizadopor;
        this.comentario = comentario;
        this.cotapesaje = cotapesaje;
        this.cotadispersion = cotadispersion;
        this.difcheckout = difcheckout;
        this.pesoexcedido = pesoexcedido;
        this.ttmovchkout = ttmovchkout;
    }

    public int getIdtransporte() {
        return idtransporte;
    }

    public void setIdtransporte(int idtransporte) {
        this.idtransporte = idtransporte;
    }

    public double getTara() {
        return tara;
    }

    public void setTara(double tara) {
        this.tara = tara;
    }

    public boolean isPesautochkout() {
        return pesautochkout;
    }

    public void setPesautochkout(boolean pesautochkout) {
        this.pesautochkout = pesautochkout;
    }

    public double getNetoteorcarga() {
        return netoteorcarga;
    }

    public void setNetoteorcarga(double netoteorcarga) {
        this.netoteorcarga = netoteorcarga;
    }

    public double getNetorealcarga() {
        return netorealcarga;
    }

    public void setNetorealcarga(double netorealcarga) {
        this.netorealcarga = netorealcarga;
    }

    public int getCanpallets() {
        return canpallets;
    }

    public void setCanpallets(int canpallets) {
        this.canpallets = canpallets;
    }

    public int getKminicial() {
        return kminicial;
    }

    public void setKminicial(int kminicial) {
        this.kminicial = kminicial;
    }

    public String getAutorizadopor() {
        return autorizadopor;
    }

    public void setAutorizadopor(String autorizadopor) {
        this.autorizadopor = autorizadopor;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public double getCotapesaje() {
        return cotapesaje;
    }

    public void setCotapesaje(double cotapesaje) {
        this.cotapesaje = cotapesaje;
    }

    public double getCotadispersion() {
        return cotadispersion;
    }

    public void setCotadispersion(double cotadispersion) {
        this.cotadispersion = cotadispersion;
    }

    public double getDifcheckout() {
        return difcheckout;
    }

    public void setDifcheckout(double difcheckout) {
        this.difcheckout = difcheckout;
    }

    public double getPesoexcedido() {
        return pesoexcedido;
    }

    public void setPesoexcedido(double pesoexcedido) {
        this.pesoexcedido = pesoexcedido;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this
     * object's contents.
     */
    public List<TtMovChkOutForSend> getTtmovchkout() {
        return ttmovchkout;
    }

    /**
     * Replaces the reference without copying the list; passing null clears it.
     */
    public void setTtmovchkout(List<TtMovChkOutForSend> ttmovchkout) {
        this.ttmovchkout = ttmovchkout;
    }


}
