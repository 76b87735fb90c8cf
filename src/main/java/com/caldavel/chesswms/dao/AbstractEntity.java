/*
 * Base type carrying bookkeeping columns that ORMLite maps for a subclass: a generated integer
 * key, a deletion flag, a version number, and the user and time of the last change. It holds state
 * only: no method here sets or advances these values, so whoever saves an entity must fill them in
 * before the write.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public abstract class AbstractEntity {

    /**
     * ID de la entidad.
     */
    @DatabaseField(id = false, generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @DatabaseField(canBeNull = false)
    private boolean deleted;

    @DatabaseField(canBeNull = false)
    private int version;

    @DatabaseField(canBeNull = false)
    private String modificationUser;

    /**
     * DATE_LONG makes ORMLite store the Date as a long count of milliseconds rather than as text.
     * With canBeNull = false here and on the user column, these columns are created NOT NULL, so
     * an insert that leaves either null fails.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.DATE_LONG)
    private Date modificationTimeStamp;

    public AbstractEntity() {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getModificationTimeStamp() {
        return modificationTimeStamp;
    }

    public String getModificationUser() {
        return modificationUser;
    }

    public int getVersion() {
        return version;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setModificationTimeStamp(Date modificationTimeStamp) {
        this.modificationTimeStamp = modificationTimeStamp;
    }

    public void setModificationUser(String modificationUser) {
        this.modificationUser = modificationUser;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
