/*
 * Maps a Chofer row to the "chofer" table through ORMLite, pairing idchofer with its text dschofer
 * under a separately generated key id.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "chofer")
public class Chofer {
    @DatabaseField(id = false, allowGeneratedIdInsert = true, generatedId = true)
    private int id;
    @DatabaseField
    int idchofer;
    @DatabaseField
    String dschofer;

    public Chofer(int idchofer,String dschofer)
    {
        this.idchofer = idchofer;
        this.dschofer = dschofer;
    }
    public Chofer()
    {
    }

    public int getIdchofer() {
        return idchofer;
    }

    public void setIdchofer(int idchofer) {
        this.idchofer = idchofer;
    }

    public String getDschofer() {
        return dschofer;
    }

    public void setDschofer(String dschofer) {
        this.dschofer = dschofer;
    }

    /**
     * String conversion yields only dschofer, so it is null when no description was set.
     */
    @Override
    public String toString() {
        return dschofer;
    }
}
