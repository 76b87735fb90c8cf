/*
 * ORMLite entity for the CentrosCarga table, storing idctrocarga, its description and a codprov
 * value under a generated id. Instances come from ORMLite through the no-argument constructor,
 * from a code and description, or as a copy of another row.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CentrosCarga")
public class ttCentrosCarga {
    /**
     * ORMLite generates this key on insert while it is 0 and accepts an explicitly set non-zero id
     * as given.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;
    @DatabaseField
    private int idctrocarga;
    @DatabaseField
    private String dsctrocarga;
    @DatabaseField
    private int codprov;

    ttCentrosCarga() {
    }
    /**
     * Copies the three data fields but not id, so the copy keeps id 0 and gets a new generated key
     * if inserted instead of overwriting the source row.
     */
    public ttCentrosCarga(ttCentrosCarga centrocarga) {
        this.codprov = centrocarga.codprov;
        this.idctrocarga = centrocarga.idctrocarga;
        this.dsctrocarga = centrocarga.dsctrocarga;
    }
        /**
         * codprov is left at its default of 0 here.
         */
        public ttCentrosCarga(int idctrocarga, String dsctrocarga) {
        this.idctrocarga=idctrocarga;
        this.dsctrocarga=dsctrocarga;
    }

    public int getCodprov() {
        return codprov;
    }

    public void setCodprov(int codprov) {
        this.codprov = codprov;
    }

    public int getIdctrocarga() {
        return idctrocarga;
    }

    public void setIdctrocarga(int iddepodefault) {
        this.idctrocarga = iddepodefault;
    }

    public String getDsctrocarga() {
        return dsctrocarga;
    }

    public void setDsctrocarga(String dscentrocarga) {
        this.dsctrocarga = dscentrocarga;
    }
}
