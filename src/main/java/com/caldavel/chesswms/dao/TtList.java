/*
 * ORMLite entity for the ttList table, pairing a list code with its description. It declares no id
 * column, so ORMLite's by-id queries, updates and deletes cannot be used on it.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ttList")
public class TtList {
    @DatabaseField
    private int idlista;
    @DatabaseField
    private String dslista;

    public TtList(int pidlista, String pdslista){
        idlista = pidlista; dslista = pdslista;
    }
    public int getIdlista() {
        return idlista;
    }

    public void setIdlista(int idlista) {
        this.idlista = idlista;
    }

    public String getDslista() {
        return dslista;
    }

    public void setDslista(String dslista) {
        this.dslista = dslista;
    }

    /**
     * Public no-argument constructor that ORMLite needs to build rows read from the table.
     */
    public TtList(){}

    @Override
    public String toString() {
        return "TtList{" +
                "idlista=" + idlista +
                ", dslista='" + dslista + '\'' +
                '}';
    }
}
