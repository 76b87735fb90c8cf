/*
 * Holds one row made of an int id and four text values. It overrides no toString, so printing an
 * instance shows Object's default class name and hash, and it does not implement Serializable.
 */
package com.caldavel.chesswms.clases;

public class TtPropRecarga {

    int idArticulo;
    String dsArticulo;
    String bltdep;
    String bltstk;
    String bltpln;

    /**
     * Leaves idArticulo at 0 and every String field null.
     */
    public TtPropRecarga(){}

    /**
     * The three trailing Strings are positional: bltdep, then bltstk, then bltpln. Passing them in
     * another order compiles but stores each value in the wrong field.
     */
    public TtPropRecarga(int idArticulo, String dsArticulo, String bltdep, String bltstk, String bltpln) {
        this.idArticulo = idArticulo;
        this.dsArticulo = dsArticulo;
        this.bltdep = bltdep;
        this.bltstk = bltstk;
        this.bltpln = bltpln;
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

    public String getBltdep() {
        return bltdep;
    }

    public void setBltdep(String bltdep) {
        this.bltdep = bltdep;
    }

    public String getBltstk() {
        return bltstk;
    }

    public void setBltstk(String bltstk) {
        this.bltstk = bltstk;
    }

    public String getBltpln() {
        return bltpln;
    }

    public void setBltpln(String bltpln) {
        this.bltpln = bltpln;
    }
}
