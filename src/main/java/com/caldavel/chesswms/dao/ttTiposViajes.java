/*
 * ORMLite entity stored in the TiposViajes table, holding a trip type id and description behind
 * getters and setters, keyed by a generated id. Because allowGeneratedIdInsert is true, a row
 * whose id is nonzero is inserted with that id, otherwise the database assigns one.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TiposViajes")
public class ttTiposViajes {
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;
    @DatabaseField
    private int idtipoviaje;
    @DatabaseField
    private String dstipoviaje;

    /**
     * ORMLite builds rows through this no-argument constructor; package access is enough for it.
     */
    ttTiposViajes(){

    }
    /**
     * Copies only idtipoviaje and dstipoviaje; id stays 0, so saving the copy inserts a new row
     * instead of reusing the source key.
     */
    public ttTiposViajes(ttTiposViajes item)
    {
        this.idtipoviaje=item.idtipoviaje;
        this.dstipoviaje=item.dstipoviaje;
    }

    public ttTiposViajes(int idtipoviaje, String dstipoviaje) {
        this.idtipoviaje = idtipoviaje;
        this.dstipoviaje = dstipoviaje;
    }

    public int getIdtipoviaje() {
        return idtipoviaje;
    }

    public void setIdtipoviaje(int idtipoviaje) {
        this.idtipoviaje = idtipoviaje;
    }

    public String getDstipoviaje() {
        return dstipoviaje;
    }

    public void setDstipoviaje(String dstipoviaje) {
        this.dstipoviaje = dstipoviaje;
    }
}
