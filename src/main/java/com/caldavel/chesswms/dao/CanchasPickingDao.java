/*
 * Maps a row of the canchas table: a cancha's number and description, total packages and pallets,
 * a status code, a totplani count and an authorization flag. Instances come either from a
 * TtCanchas whose string fields are parsed here, or from explicit values. Several getter and
 * setter pairs are aliases over the same field.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.caldavel.chesswms.clases.TtCanchas;

@DatabaseTable(tableName = "canchas")
public class CanchasPickingDao {
    @DatabaseField(id = false, generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @DatabaseField
    int idcancha;

    @DatabaseField
    String dscancha;

    @DatabaseField
    double totbultos;

    @DatabaseField
    int estado;

    @DatabaseField
    int totplani;

    @DatabaseField
    double pallets;

    @DatabaseField
    boolean autorizado;

    /**
     * Sets only the number, description, package total and status; the int package count is
     * widened to double. totplani, pallets and autorizado stay at their defaults.
     */
    public CanchasPickingDao(int codcancha, String desccancha, int codplanilla, int bultos, int estado){
        this.idcancha = codcancha;
        this.dscancha = desccancha;
        this.totbultos = bultos;
        this.estado = estado;
    }

    public double getPallets() {
        return pallets;
    }

    public void setPallets(double pallets) {
        this.pallets = pallets;
    }

    public CanchasPickingDao(){}

    /**
     * Parses in declaration order. Any exception, including NumberFormatException for a bad number
     * or NullPointerException from Double.parseDouble on null, is printed and swallowed, and later
     * fields keep their defaults. Boolean.parseBoolean never throws: only "true", in any letter
     * case, gives true.
     */
    public CanchasPickingDao(TtCanchas can){

        try{
            this.idcancha = Integer.parseInt(can.getIdcancha());
            this.dscancha = can.getDscancha();
            this.totplani = Integer.parseInt(can.getTotplani());
            this.totbultos = Double.parseDouble(can.getTotbultos());
            this.estado = Integer.parseInt(can.getEstado());
            this.pallets = Double.parseDouble(can.getPallets());
            this.autorizado = Boolean.parseBoolean(can.getAutorizado());

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * getCodCancha and getCodcancha both read idcancha, and setCancha and setCodcancha both write
     * it. getBultos and getTotbultos likewise share totbultos.
     */
    public int getCodCancha() {
        return idcancha;
    }

    public void setCancha(int cancha) {
        this.idcancha = cancha;
    }

    public String getDesccancha() {
        return dscancha;
    }

    public void setDesccancha(String desccancha) {
        this.dscancha = desccancha;
    }

    public double getBultos() {
        return totbultos;
    }

    public void setBultos(double bultos) {
        this.totbultos = bultos;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCodcancha() {
        return idcancha;
    }

    public void setCodcancha(int codcancha) {
        this.idcancha = codcancha;
    }

    public double getTotbultos() {
        return totbultos;
    }

    public void setTotbultos(double totbultos) { this.totbultos = totbultos; }

    public int getTotplani() { return totplani; }

    public void setTotplani(int totplani) { this.totplani = totplani; }

    /**
     * Maps the status code to a label: 0 gives PENDIENTE, 1 gives PREPARACIÓN and 2 gives
     * FINALIZADO. Any other value, such as 3, returns an empty string.
     */
    public String getDescEstado(){
        String desc = "";

        switch (estado){
            case 0: desc = "PENDIENTE";
                break;
            case 1: desc = "PREPARACIÓN";
                break;
            case 2: desc = "FINALIZADO";
                break;
        }
        return desc;
    }

    public boolean isAutorizado() {
        return autorizado;
    }

    public void setAutorizado(boolean autorizado) {
        this.autorizado = autorizado;
    }

    @Override
    public String toString() {
        // Leaves out totplani, pallets and autorizado.
        return "CanchaPickingDao{" +
                "id=" + id +
                ", cancha=" + idcancha +
                ", desccancha='" + dscancha + '\'' +
                ", bultos=" + totbultos +
                ", estado=" + estado +
                '}';
    }
}
