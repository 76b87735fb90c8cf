/*
 * Wraps the given ttSincro.ttRec list in a new ttSincro.dsRec held in the dsRec field.
 */
package com.caldavel.chesswms.entidad;

import com.caldavel.chesswms.dao.ttSincro;

import java.util.List;

public class RequestDetRecuentos {

    ttSincro.dsRec dsRec;

    public RequestDetRecuentos(List<ttSincro.ttRec> ttRec) {
        dsRec = new ttSincro.dsRec();
        dsRec.ttRec = ttRec;
    }
}
