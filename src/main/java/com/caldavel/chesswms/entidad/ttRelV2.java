/*
 * Groups an idCab with tipomov, seriemov, nromov, codPro and plcmq; with package-private fields
 * and no accessors, values are set only through the constructor.
 */
package com.caldavel.chesswms.entidad;

public class ttRelV2 {
    int idCab;
    String tipomov;
    int seriemov;
    int nromov;
    int codPro;
    int plcmq;

    public ttRelV2(int idCab, String tipomov, int seriemov, int nromov, int codPro, int plcmq) {
        this.idCab = idCab;
        this.tipomov = tipomov;
        this.seriemov = seriemov;
        this.nromov = nromov;
        this.codPro = codPro;
        this.plcmq = plcmq;
    }
    
}
