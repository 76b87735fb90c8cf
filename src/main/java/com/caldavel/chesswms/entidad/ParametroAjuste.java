/*
 * Plain holder for one company's adjustment settings: id, description, the flags realizaajuste,
 * cuentaciego and movarticulocia, and a vendedor string. There is only the default constructor, so
 * every flag starts false and every string starts null until set. The fields are package-private,
 * so code in the same package can also read and write them directly.
 */
package com.caldavel.chesswms.entidad;

public class ParametroAjuste {
    int idempresa;
    String dsempresa;
    boolean realizaajuste;
    boolean cuentaciego;
    boolean movarticulocia;

    String vendedor;

    public String getVendedor() {
        return vendedor;
    }

    public void setVendedor(String vendedor) {
        this.vendedor = vendedor;
    }

    public int getIdempresa() {
        return idempresa;
    }

    public void setIdempresa(int idempresa) {
        this.idempresa = idempresa;
    }

    public String getDsempresa() {
        return dsempresa;
    }

    public void setDsempresa(String dsempresa) {
        this.dsempresa = dsempresa;
    }

    public boolean isRealizaajuste() {
        return realizaajuste;
    }

    public void setRealizaajuste(boolean realizaajuste) {
        this.realizaajuste = realizaajuste;
    }

    public boolean isCuentaciego() {
        return cuentaciego;
    }

    public void setCuentaciego(boolean cuentaciego) {
        this.cuentaciego = cuentaciego;
    }

    public boolean isMovarticulocia() {
        return movarticulocia;
    }

    public void setMovarticulocia(boolean movarticulocia) {
        this.movarticulocia = movarticulocia;
    }
}
