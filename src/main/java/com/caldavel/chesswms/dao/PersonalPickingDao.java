/*
 * Pairs a picking staff id with its display text as a row of the personal_picking table. toString
 * returns that text, so anything that prints an instance shows the name.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "personal_picking")
public class PersonalPickingDao {

    /**
     * No field is marked id or generatedId, so ORMLite calls that work by id, such as update or
     * deleteById, cannot be used with this table.
     */
    @DatabaseField
    int idpersopicking;

    @DatabaseField
    String dspersopicking;

    public PersonalPickingDao() {
    }

    public PersonalPickingDao(int idpersopicking, String dspersopicking) {
        this.idpersopicking = idpersopicking;
        this.dspersopicking = dspersopicking;
    }

    public int getIdpersopicking() {
        return idpersopicking;
    }

    public void setIdpersopicking(int idpersopicking) {
        this.idpersopicking = idpersopicking;
    }

    public String getDspersopicking() {
        return dspersopicking;
    }

    public void setDspersopicking(String dspersopicking) {
        this.dspersopicking = dspersopicking;
    }

    /**
     * Returns null when dspersopicking was never set.
     */
    @Override
    public String toString() {
        return dspersopicking;
    }
}
