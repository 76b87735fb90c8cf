/*
 * Nests a list of TtTrnChkOutForSend rows under dsTrnchkout.tttrnchkout, next to the pcUsr and
 * pcClv strings, so the object's field layout has that nesting.
 */
package com.caldavel.chesswms.clases;

import com.caldavel.chesswms.entidad.TtTrnChkOutForSend;

import java.util.List;

public class ResponseGrabarChkOut {

    String pcUsr;
    String pcClv;
    DsTrnchkout dsTrnchkout;



    /**
     * The list reference is stored as is, so changes the caller makes to it later are seen here.
     */
    public ResponseGrabarChkOut(String pcUsr, String pcClv, List<TtTrnChkOutForSend> tttrnchkout) {
        this.pcUsr = pcUsr;
        this.pcClv = pcClv;
        dsTrnchkout = new DsTrnchkout();
        dsTrnchkout.setTttrnchkout(tttrnchkout);
    }

    /**
     * Inner non-static class, so each instance keeps a reference to the ResponseGrabarChkOut that
     * made it.
     */
    class DsTrnchkout {
        private List<TtTrnChkOutForSend> tttrnchkout;

        public List<TtTrnChkOutForSend> getTttrnchkout() {
            return tttrnchkout;
        }

        public void setTttrnchkout(List<TtTrnChkOutForSend> tttrnchkout) {
            this.tttrnchkout = tttrnchkout;
        }
    }
}
