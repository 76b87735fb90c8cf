/*
 * ORMLite-mapped header row for table "reporteError": a device id, capture and reception dates, a
 * description, and an eagerly loaded collection of DetalleReporteError rows. Both JSON methods
 * walk that collection and add each detail's toJson result to an array under the key
 * "DetalleReporteError". toJSON builds the full payload around that array, while detalletoJSON
 * returns the array wrapped alone.
 */
package com.caldavel.chesswms.dao;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = "reporteError")
public class ReporteError {

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The database assigns id on insert, and toJSON sends that value as "BussID", so an unsaved
     * object sends 0.
     */
    @DatabaseField(generatedId = true,allowGeneratedIdInsert = true, id = false)
    private int id;

    public int getDispositivoMovil() {
        return dispositivoMovil;
    }

    public void setDispositivoMovil(int dispositivoMovil) {
        this.dispositivoMovil = dispositivoMovil;
    }

    @DatabaseField
    private int dispositivoMovil;


    public Date getFechaCaptura() {
        return fechaCaptura;
    }

    public void setFechaCaptura(Date fechaCaptura) {
        this.fechaCaptura = fechaCaptura;
    }

    public Date getFechaRecepcion() {
        return fechaRecepcion;
    }

    public void setFechaRecepcion(Date fechaRecepcion) {
        this.fechaRecepcion = fechaRecepcion;
    }

    /**
     * Both dates are mapped with ORMLite's DATE type; toJSON sends neither stored value.
     */
    @DatabaseField(dataType = DataType.DATE)
    private Date fechaCaptura;
    @DatabaseField(dataType = DataType.DATE)
    private Date fechaRecepcion;

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    @DatabaseField
    private String descripcion;


    public Collection<DetalleReporteError> getDetalleReporteErrorList() {
        return detalleReporteErrorList;
    }

    public void setDetalleReporteErrorList(Collection<DetalleReporteError> detalleReporteErrorList) {
        this.detalleReporteErrorList = detalleReporteErrorList;
    }

    /**
     * eager = true makes ORMLite load every detail row whenever this header is read, which fills
     * the collection the JSON methods iterate. As ORMLite requires, DetalleReporteError must hold
     * a foreign field of type ReporteError so its rows can be matched to this header.
     */
    @ForeignCollectionField(eager = true)
    private Collection<DetalleReporteError> detalleReporteErrorList;


    /**
     * If the collection is null, as on an object created with new and never given a list, the
     * for-each throws a NullPointerException. An empty collection yields an empty array.
     */
    public JsonObject detalletoJSON() {
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        for (DetalleReporteError f : getDetalleReporteErrorList()) {
            jsonArray.add(f.toJson());
        }
        jsonObject.add("DetalleReporteError", jsonArray);

        return jsonObject;
    }

    public JsonObject toJSON() {
        JsonObject jsonObject = new JsonObject();
        // Keys in order: "BussID" for the generated id, "idDispositivoMovil", the detail array,
        // then "fechaRecepcion" and "descripcion".
        jsonObject.addProperty("BussID", getId());
        jsonObject.addProperty("idDispositivoMovil", getDispositivoMovil());
        JsonArray jsonArray = new JsonArray();
        for (DetalleReporteError f : getDetalleReporteErrorList()) {
            jsonArray.add(f.toJson());
        }
        jsonObject.add("DetalleReporteError", jsonArray);
        // "fechaRecepcion" is always sent as an empty string, whatever the stored date.
        // fechaCaptura is not included in the payload.
        jsonObject.addProperty("fechaRecepcion", "");
        jsonObject.addProperty("descripcion", getDescripcion());

        return jsonObject;
    }


}
