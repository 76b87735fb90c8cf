/*
 * Serializable holder whose single response field carries the many lists, the pcErr string and the
 * three nested datasets; all are public fields left null unless something fills them.
 */
package com.caldavel.chesswms.clases;

import com.caldavel.chesswms.entidad.ttDet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponsettMov implements Serializable {
    public response response;

    public ResponsettMov() {
    }

    @Override
    public String toString() {
        // The response class has no toString of its own, so this prints Object's default class
        // name and hash for it, not its contents.
        return "ResponsettMov{" +
                "response=" + response +
                '}';
    }

    /**
     * Every nested class implements Serializable, so the whole tree can be serialized as long as
     * the element types can be too.
     */
    public static class response implements Serializable {
        public List<TtCanchas> ttCanchas;
        public List<TtPreCarga> ttPreCargas;
        public List<TtPropRecarga> ttPropRecarga;
        public List<TtMov> ttMov;
        public List<TtPedidos> ttPedidos;
        public List<TtRel> ttRel;
        public List<TtArt> ttArt;
        public List<TtArtXPlanilla> ttArtXPlanilla;
        public ArrayList<TtArtxPed> ttArtxPed;
        /**
         * Error text that travels alongside the lists in the same object.
         */
        public String pcErr;
        public dsMov dsMov;
        public dsOut dsOut;
        public dsTrnchkout dsTrnchkout;

    }

    public static class dsMov implements Serializable {
        public List<TtCab> ttCab;
        public List<ttDet> ttDet;
        public List<TtPrm> ttPrm;
    }
    public static class dsOut implements Serializable {
        public List<TtCanchas> ttCanchas;
        public List<TtCargas> ttCargas;
    }

    /**
     * Holds TtTrnChkOut rows, a different type from the TtTrnChkOutForSend rows that
     * ResponseGrabarChkOut sends.
     */
    public static class dsTrnchkout implements Serializable {
        public List<TtTrnChkOut> tttrnchkout;
    }
}
