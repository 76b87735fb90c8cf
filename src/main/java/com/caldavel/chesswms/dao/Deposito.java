/*
 * Maps a Deposito row to the "deposito" table through ORMLite, keeping its own iddepo number
 * beside a generated row key id. Rows are built either empty and filled by setters, or copied from
 * a ttSincro.ttDep.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "deposito")
public class Deposito {
	@DatabaseField(id = false, allowGeneratedIdInsert = true, generatedId = true)
	private int id;
	@DatabaseField
	private String dsdepo;
	@DatabaseField
	private boolean malestado;
	@DatabaseField
	private boolean xdefecto;
	@DatabaseField
	private int iddepo;
	@DatabaseField
	private String depmalest;
    /**
     * This column is exposed as isCrtlciego and setCrtlciego, and that is the property name code
     * outside this class must use.
     */
    @DatabaseField
    private boolean ctrlciego;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isMalestado() {
		return malestado;
	}

	public void setMalestado(boolean malestado) {
		this.malestado = malestado;
	}

	public boolean isXdefecto() {
		return xdefecto;
	}

	public void setXdefecto(boolean xdefecto) {
		this.xdefecto = xdefecto;
	}

	public int getIddepo() {
		return iddepo;
	}

	public void setIddepo(int iddepo) {
		this.iddepo = iddepo;
	}

	public String getDsdepo() {
		return dsdepo;
	}

	public void setDsdepo(String dsdepo) {
		this.dsdepo = dsdepo;
	}

	public Deposito() {
		super();
	}
    public boolean isCrtlciego() {
        return ctrlciego;
    }

    public void setCrtlciego(boolean crtlciego) {
        this.ctrlciego = crtlciego;
    }

	/**
	 * id is not copied and stays 0, so ORMLite generates a fresh key when the copy is created.
	 */
	public Deposito(ttSincro.ttDep dep)
	{
		this.dsdepo = dep.dsdepo;
		this.malestado = dep.malestado;
		this.xdefecto = dep.xdefecto;
		this.iddepo = dep.iddepo;
		this.depmalest=dep.depmalest;
		this.ctrlciego = dep.ctrlciego;
	}

	public String getDepmalest() {
		return depmalest;
	}

	public void setDepmalest(String depmalest) {
		this.depmalest = depmalest;
	}

	/**
	 * depmalest is left out, so two rows differing only there print the same.
	 */
	@Override
	public String toString() {
		return "Deposito{" +
				"iddepo=" + iddepo +
				", dsdepo='" + dsdepo + '\'' +
				", malestado=" + malestado +
				", xdefecto=" + xdefecto +
				", crtlciego=" + ctrlciego+
				", id=" + id +
				'}';
	}
}
