/*
 * Holds paging state for fetching movements in batches: a batch size, the first and last movement
 * numbers, and first, last and next flags.
 */
package com.caldavel.chesswms.entidad;

public class PrmBtcPaginacion {
    boolean lfirst;
    boolean llast;
    int firstnromov;
    int lastnromov;
    int batchsize;
    boolean lnext;

    public boolean isLnext() {
        return lnext;
    }

    public void setLnext(boolean lnext) {
        this.lnext = lnext;
    }



    public int getBatchsize() {
        return batchsize;
    }

    /**
     * This is the writer for batchsize, even though its capitalisation differs from getBatchsize.
     */
    public void setBatchSize(int syncBatch) {
        this.batchsize = syncBatch;
    }

    /**
     * Defaults to batches of 100 with all three flags false. firstnromov and lastnromov stay 0
     * until set.
     */
    public PrmBtcPaginacion() {
        batchsize = 100;
        lfirst = false;
        llast = false;
        lnext = false;
    }

    /**
     * Maps to the field firstnromov. The trailing e appears only in the accessor names, as it does
     * in getLastnromove.
     */
    public int getFirstnromove() {
        return firstnromov;
    }

    public void setFirstnromove(int firstnromove) {
        this.firstnromov = firstnromove;
    }

    public int getLastnromove() {
        return lastnromov;
    }

    public void setLastnromove(int lastnromove) {
        this.lastnromov = lastnromove;
    }

    public boolean getLfirst() {
        return lfirst;
    }

    public void setLfirst(boolean lfirst) {
        this.lfirst = lfirst;
    }

    public boolean getLlast() {
        return llast;
    }

    public void setLlast(boolean llast) {
        this.llast = llast;
    }


}
