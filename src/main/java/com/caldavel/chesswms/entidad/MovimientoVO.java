/*
 * Holds one movement row: tipomov, nromov and fechamov as text, iddepo and idtransporte, bultos as
 * text, an articulos count, and a grupo number. It also carries estaSeleccionado and anulado flags
 * and an idchofer, all changed through plain setters. The no-argument constructor leaves strings
 * null, ints 0 and flags false. The full constructor sets nine fields but not anulado or idchofer,
 * so those need their setters after construction.
 */
package com.caldavel.chesswms.entidad;

public class MovimientoVO {

    private String tipomov;
    private String nromov;
    private String fechamov;
    private int iddepo;
    private int idtransporte;
    /**
     * bultos is kept as text while articulos is an int, so callers must convert bultos themselves
     * before doing arithmetic with it.
     */
    private String bultos;
    private int articulos;
    /**
     * These four fields are package-private, so classes in this package can also access them
     * directly.
     */
    int grupo;
    boolean estaSeleccionado;
    boolean anulado;
    int idchofer;

    public int getIdchofer() {
        return idchofer;
    }

    public void setIdchofer(int idchofer) {
        this.idchofer = idchofer;
    }

    public boolean isAnulado() {
        return anulado;
    }

    public void setAnulado(boolean anulado) {
        this.anulado = anulado;
    }

    public MovimientoVO() {

    }

    /**
     * Takes the arguments in field order, from tipomov to estaSeleccionado; anulado stays false
     * and idchofer stays 0.
     */
    public MovimientoVO(String tipomov, String nromov, String fechamov, int iddepo, int idtransporte, String bultos,
                        int articulos, int grupo, boolean estaSeleccionado) {
        this.tipomov = tipomov;
        this.nromov = nromov;
        this.fechamov = fechamov;
        this.iddepo = iddepo;
        this.idtransporte = idtransporte;
        this.bultos = bultos;
        this.articulos = articulos;
        this.grupo = grupo;
        this.estaSeleccionado = estaSeleccionado;
    }

    public int getGrupo() {
        return grupo;
    }

    public void setGrupo(int grupo) {
        this.grupo = grupo;
    }

    public boolean isEstaSeleccionado() {
        return estaSeleccionado;
    }

    public void setEstaSeleccionado(boolean estaSeleccionado) {
        this.estaSeleccionado = estaSeleccionado;
    }

    public String getTipomov() {
        return tipomov;
    }

    public void setTipomov(String tipomov) {
        this.tipomov = tipomov;
    }

    public String getNromov() {
        return nromov;
    }

    public void setNromov(String nromov) {
        this.nromov = nromov;
    }

    public String getFechamov() {
        return fechamov;
    }

    public void setFechamov(String fechamov) {
        this.fechamov = fechamov;
    }

    public int getIddepo() {
        return iddepo;
    }

    public void setIddepo(int iddepo) {
        this.iddepo = iddepo;
    }

    public int getIdtransporte() {
        return idtransporte;
    }

    public void setIdtransporte(int idtransporte) {
        this.idtransporte = idtransporte;
    }

    public String getBultos() {
        return bultos;
    }

    public void setBultos(String bultos) {
        this.bultos = bultos;
    }

    public int getArticulos() {
        return articulos;
    }

    public void setArticulos(int articulos) {
        this.articulos = articulos;
    }

}
