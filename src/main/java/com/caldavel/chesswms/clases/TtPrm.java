/*
 * Groups three double parameters. Build it empty and fill it with the setters, or pass all three
 * values to the constructor.
 */
package com.caldavel.chesswms.clases;

public class TtPrm {

    /**
     * Leaves all three fields at 0.0.
     */
    public TtPrm(){}


    double pesodesdedisp;
    double porcentdisp;
    double pesopallet;

    /**
     * All three parameters are double, so swapping arguments still compiles. The order is
     * pesodesdedisp, porcentdisp, pesopallet; for example, new TtPrm(10, 0.5, 25) sets pesopallet
     * to 25.
     */
    public TtPrm(double pesodesdedisp, double porcentdisp, double pesopallet) {
        this.pesodesdedisp = pesodesdedisp;
        this.porcentdisp = porcentdisp;
        this.pesopallet = pesopallet;
    }

    public double getPesodesdedisp() {
        return pesodesdedisp;
    }

    public void setPesodesdedisp(double pesodesdedisp) {
        this.pesodesdedisp = pesodesdedisp;
    }

    public double getPorcentdisp() {
        return porcentdisp;
    }

    public void setPorcentdisp(double porcentdisp) {
        this.porcentdisp = porcentdisp;
    }

    public double getPesopallet() {
        return pesopallet;
    }

    public void setPesopallet(double pesopallet) {
        this.pesopallet = pesopallet;
    }

    @Override
    public String toString() {
        return "TtPrm{" +
                "pesodesdedisp=" + pesodesdedisp +
                ", porcentdisp=" + porcentdisp +
                ", pesopallet=" + pesopallet +
                '}';
    }
}
