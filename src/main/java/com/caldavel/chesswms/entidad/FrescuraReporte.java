/*
 * Holds one report row in which every value, numeric ones included, is kept as a String with no
 * parsing or checks. Three constructors fill 3, 6 or all 20 fields; any field a constructor does
 * not set stays null until its setter is called. There is no no-argument constructor, so every
 * instance starts with at least codigo, fecha and campoOpcional.
 */
package com.caldavel.chesswms.entidad;

public class FrescuraReporte {

    /**
     * All fields are package-private, so other classes in this package can read and write them
     * without the accessors.
     */
    String pallet;
    String bultos;
    String unidades;
    String codigo;
    String fecha;
    String campoOpcional;
    String descArticulo;
    String apilabilidad;
    String bltspal;
    String pisos;
    String bltspiso;
    String negocio;
    String calibre;
    String codbarrablt;
    String codbarrauni;
    /**
     * Weights are stored as the text passed in; no unit or number format is enforced here.
     */
    String peso_unidad;
    String peso_pallet;
    /**
     * fecini, usuario and almacen are set only by the full constructor or their setters.
     */
    String fecini;
    String usuario;
    String almacen;

    public String getAlmacen() {
        return almacen;
    }

    public void setAlmacen(String almacen) {
        this.almacen = almacen;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getFecini() {
        return fecini;
    }

    public void setFecini(String fecini) {
        this.fecini = fecini;
    }

    public String getPeso_unidad() {
        return peso_unidad;
    }

    public void setPeso_unidad(String peso_unidad) {
        this.peso_unidad = peso_unidad;
    }

    public String getPeso_pallet() {
        return peso_pallet;
    }

    public void setPeso_pallet(String peso_pallet) {
        this.peso_pallet = peso_pallet;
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

    public void setCodbarrablt(String codbarrablt) {
        this.codbarrablt = codbarrablt;
    }

    public String getDescArticulo() {
        return descArticulo;
    }

    public void setDescArticulo(String descArticulo) {
        this.descArticulo = descArticulo;
    }

    public String getApilabilidad() {
        return apilabilidad;
    }

    public void setApilabilidad(String apilabilidad) {
        this.apilabilidad = apilabilidad;
    }

    public String getBltspal() {
        return bltspal;
    }

    public void setBltspal(String bltspal) {
        this.bltspal = bltspal;
    }

    public String getPisos() {
        return pisos;
    }

    public void setPisos(String pisos) {
        this.pisos = pisos;
    }

    public String getBltspiso() {
        return bltspiso;
    }

    public void setBltspiso(String bltspiso) {
        this.bltspiso = bltspiso;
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

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getCampoOpcional() {
        return campoOpcional;
    }

    public void setCampoOpcional(String campoOpcional) {
        this.campoOpcional = campoOpcional;
    }

    public String getPallet() {
        return pallet;
    }

    public void setPallet(String pallet) {
        this.pallet = pallet;
    }

    public String getBultos() {
        return bultos;
    }

    public void setBultos(String bultos) {
        this.bultos = bultos;
    }

    public String getUnidades() {
        return unidades;
    }

    public void setUnidades(String unidades) {
        this.unidades = unidades;
    }

    /**
     * Sets only codigo, fecha and campoOpcional; the other seventeen fields stay null.
     */
    public FrescuraReporte(String codigo, String fecha, String campoOpcional) {
        this.codigo = codigo;
        this.fecha = fecha;
        this.campoOpcional = campoOpcional;
    }

    /**
     * Adds pallet, bultos and unidades to the three base fields; descArticulo and the fields after
     * it stay null.
     */
    public FrescuraReporte(String codigo, String fecha, String campoOpcional, String pallet, String bultos,
                           String unidades) {
        this.codigo = codigo;
        this.fecha = fecha;
        this.campoOpcional = campoOpcional;
        this.pallet = pallet;
        this.bultos = bultos;
        this.unidades = unidades;
    }

    /**
     * The parameter order differs from the order the fields are declared in: descArticulo comes
     * second, before fecha. Because every parameter is a String, callers must follow this
     * signature exactly, since a misplaced argument still compiles.
     */
    public FrescuraReporte(String codigo, String descArticulo, String fecha, String campoOpcional, String pallet,
                           String bultos, String unidades, String apilabilidad, String bltspal, String pisos,
                           String bltspiso, String negocio, String calibre, String codbarrablt, String codbarrauni,
                           String peso_unidad, String peso_pallet, String fecini, String usuario, String almacen) {
        this.codigo = codigo;
        this.descArticulo = descArticulo;
        this.fecha = fecha;
        this.campoOpcional = campoOpcional;
        this.pallet = pallet;
        this.bultos = bultos;
        this.unidades = unidades;
        this.apilabilidad = apilabilidad;
        this.bltspal = bltspal;
        this.pisos = pisos;
        this.bltspiso = bltspiso;
        this.negocio = negocio;
        this.calibre = calibre;
        this.codbarrablt = codbarrablt;
        this.codbarrauni = codbarrauni;
        this.peso_unidad = peso_unidad;
        this.peso_pallet = peso_pallet;
        this.fecini = fecini;
        this.usuario = usuario;
        this.almacen = almacen;
    }
}
