/*
 * Stores one detail line of a ReporteError through ORMLite and builds a Gson JsonObject from it.
 */
package com.caldavel.chesswms.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "detalleReporteError")
public class DetalleReporteError {
	@DatabaseField(id = false, allowGeneratedIdInsert = true, generatedId = true)
	private int id;
	/**
	 * canBeNull=false makes the parent column required when the row is stored; foreignAutoRefresh
	 * makes ORMLite load the full ReporteError when this row is read.
	 */
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
	private ReporteError reporteError;
	@DatabaseField
	private String descripcion;
	@DatabaseField
	private String tipoDetalle;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTipoDetalle() {
		return tipoDetalle;
	}

	public void setTipoDetalle(String tipoDetalle) {
		this.tipoDetalle = tipoDetalle;
	}

	public ReporteError getReporteError() {
		return reporteError;
	}

	public void setReporteError(ReporteError reporteError) {
		this.reporteError = reporteError;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/**
	 * reporteError must be set, because its getId is read. BussID and Deleted are fixed at 0 and
	 * false, and a null descripcion or tipoDetalle is added as a JSON null.
	 */
	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.addProperty("BussID", 0);
		json.addProperty("idReporteError", getReporteError().getId());
		json.addProperty("descripcion", getDescripcion());
		json.addProperty("Deleted", false);
		json.addProperty("tipoDetalle", getTipoDetalle());

		return json;
	}
}
