/*
 * Maps a load record to the "cargas" table through ORMLite and fills its columns from a TtCargas
 * whose numeric values arrive as strings. The converting constructor parses those strings in order
 * and stops at the first failure, so later fields keep their defaults. fechaInicioGeneral is
 * stored as a column, while fechaInicio lives only in memory and, when unset, is derived from the
 * fecinicio text. getDescEstado turns the numeric estado into a label.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.caldavel.chesswms.clases.TtCargas;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

@DatabaseTable(tableName = "cargas")
public class CargasPickingDao implements Serializable {

    /**
     * fechaInicio is not transient, so it is serialized with the object even though it is not a
     * column.
     */
    private static final long serialVersionUID = 4045077719700329510L;
    @DatabaseField
    Date fechaInicioGeneral;

    Date fechaInicio;

    /**
     * ORMLite assigns the key on insert; allowGeneratedIdInsert lets a non-zero id set beforehand
     * be used instead.
     */
    @DatabaseField(id = false, allowGeneratedIdInsert = true, generatedId = true)
    private int id;

    @DatabaseField
    private int serie;
    @DatabaseField
    int numero;
    @DatabaseField
    String fechamov;
    @DatabaseField
    String transporte;
    @DatabaseField
    double totbultos;
    @DatabaseField
    double pallets;
    @DatabaseField
    int estado;
    @DatabaseField
    String fecinicio;
    @DatabaseField
    String fecfin;
    @DatabaseField
    int idcancha;
    @DatabaseField
    String usuario;

    public CargasPickingDao(TtCargas car)
    {
        // A failure skips every later assignment: if getEstado returns "x", then estado,
        // fecinicio, fecfin, idcancha and usuario keep their defaults, while serie through pallets
        // are already set.
        try {
            this.serie = Integer.parseInt(car.getSerie());
            this.numero = Integer.parseInt(car.getNumero());
            this.fechamov = car.getFechamov();
            this.transporte = car.getTransporte();

            // Only NumberFormatException is caught here. If getTotbultos returns "abc", totbultos
            // and pallets stay 0.0 and the constructor goes on with estado. A null string makes
            // Double.parseDouble throw NullPointerException, which reaches the outer catch and
            // skips estado and everything after it.
            try {
                this.totbultos = Double.parseDouble(car.getTotbultos());
                this.pallets = Double.parseDouble(car.getPallets());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            this.estado = Integer.parseInt(car.getEstado());
            this.fecinicio = car.getFecinicio();
            this.fecfin = car.getFecfin();
            this.idcancha = Integer.parseInt(car.getIdcancha());
            this.usuario = car.getUsuario();
        } catch (Exception e)
        {

            e.printStackTrace();
        }

    }

    /**
     * Returns the date given to setFechaInicio when one was set; otherwise parses fecinicio on
     * every call. Returns null when fecinicio is null, empty or not in the pattern below.
     */
    public Date getFechaInicio()
    {
        // The parsed value is not written back, so a later setFecinicio still changes the result
        // unless setFechaInicio was called.
        if (this.fechaInicio != null)
            return this.fechaInicio;
        Date fechaInicio = null;
        try
        {
            // Text without the milliseconds part does not match this pattern and ends in the empty
            // catch, giving null.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            if (getFecinicio()!=null&&!getFecinicio().equals(""))
                fechaInicio = (Date) formatter.parse(getFecinicio());
        } catch (Exception ex)
        {
        }
        return fechaInicio;
    }

    public Date getFechaInicioGeneral() {
        return fechaInicioGeneral;
    }

    public void setFechaInicioGeneral(Date fechaInicioGeneral) {
        this.fechaInicioGeneral = fechaInicioGeneral;
    }

    public void setFechaInicio(Date fecha)
    {
        this.fechaInicio = fecha;


    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    /**
     * An int argument resolves to the setTotbultos(int) overload below instead; both store into
     * the same double field.
     */
    public void setTotbultos(double totbultos) {
        this.totbultos = totbultos;
    }

    public int getIdcancha() {
        return idcancha;
    }

    public void setIdcancha(int idcancha) {
        this.idcancha = idcancha;
    }

    public int getSerie() {
        return serie;
    }

    public void setSerie(int serie) {
        this.serie = serie;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }


    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public String getFechamov() {
        return fechamov;
    }

    public void setFechamov(String fechamov) {
        this.fechamov = fechamov;
    }

    public double getTotbultos() {
        return totbultos;
    }

    public void setTotbultos(int totbultos) {
        this.totbultos = totbultos;
    }

    public String getFecinicio() {
        return fecinicio;
    }

    public void setFecinicio(String fecinicio) {
        this.fecinicio = fecinicio;
    }

    public String getFecfin() {
        return fecfin;
    }

    public void setFecfin(String fecfin) {
        this.fecfin = fecfin;
    }

    public CargasPickingDao()
    {

    }

    public double getPallets() {
        return pallets;
    }

    public void setPallets(double pallets) {
        this.pallets = pallets;
    }


    /**
     * These accessors read and write the transporte column under a different property name.
     */
    public String getDescripciontransporte() {
        return transporte;
    }

    public void setDescripciontransporte(String descripciontransporte) {
        this.transporte = descripciontransporte;
    }

    /**
     * Example: estado 1 gives "PREPARACIÓN", and any value outside 0 to 2, such as 3 or -1, gives
     * an empty string rather than null.
     */
    public String getDescEstado()
    {
        switch (estado)
        {
            case 0:
                return "PENDIENTE";
            case 1:
                return "PREPARACIÓN";
            case 2:
                return "FINALIZADO";
            default:
                return "";

        }
    }

}
