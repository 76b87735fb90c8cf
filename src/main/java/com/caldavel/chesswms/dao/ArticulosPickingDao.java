/*
 * Persists one picking line in registro_picking. A line records its serie and numero, almacen,
 * cancha and order position, the article and lot expiry, the pallet, package and unit counts, and
 * whether it has been prepared. Lines are built from a TtArtXPlanilla whose values arrive as
 * strings and are parsed here. The lot date stays in its incoming year-month-day form and is
 * reformatted only when read.
 */
package com.caldavel.chesswms.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.caldavel.chesswms.clases.TtArtXPlanilla;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

@DatabaseTable(tableName = "registro_picking")
public class ArticulosPickingDao implements Serializable {
    /**
     * An explicit serialVersionUID means Java serialization does not derive one from the class
     * layout.
     */
    private static final long serialVersionUID = -2330884541753912009L;

    @DatabaseField(id = false, generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @DatabaseField
    private int serie;

    @DatabaseField
    private int numero;

    @DatabaseField
    private int idalmacen;

    @DatabaseField
    int idcancha;

    @DatabaseField
    private int orden;

    @DatabaseField
    private int idarticulo;

    @DatabaseField
    private String fecvtolote;

    @DatabaseField
    private int pallets;

    @DatabaseField
    private int bultos;

    @DatabaseField
    private int unidades;

    /**
     * The TtArtXPlanilla constructor never sets this field, so new lines start as false until
     * setPreparado is called.
     */
    @DatabaseField
    private boolean preparado;

    public ArticulosPickingDao(){
    }

    /**
     * Parses each string with Integer.parseInt in declaration order. The first value that is null
     * or not an integer throws NumberFormatException, which is printed and swallowed. Fields
     * before it keep their parsed values, and the rest stay 0 or null, including fecvtolote when
     * the failure comes before it.
     */
    public ArticulosPickingDao(TtArtXPlanilla art){
        try {
            this.serie = Integer.parseInt(art.getSerie());
            this.numero = Integer.parseInt(art.getNumero());
            this.idalmacen = Integer.parseInt(art.getIdalmacen());
            this.idcancha = Integer.parseInt(art.getIdcancha());
            this.orden = Integer.parseInt(art.getOrden());
            this.idarticulo = Integer.parseInt(art.getIdarticulo());
            this.fecvtolote = art.getFecvtolote();
            this.pallets = Integer.parseInt(art.getPallets());
            this.bultos = Integer.parseInt(art.getBultos());
            this.unidades = Integer.parseInt(art.getUnidades());

        }catch (NumberFormatException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Turns the stored yyyy-MM-dd text into dd/MM/yyyy. Null or blank text gives null, and so does
     * text that fails to parse, after its stack trace is printed. The setter stores its argument
     * unchanged and so expects the yyyy-MM-dd form; passing this getter's output back in makes
     * later reads return null.
     */
    public String getFecvtolote() {

        SimpleDateFormat entrada = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat salida = new SimpleDateFormat("dd/MM/yyyy");

        if(this.fecvtolote == null || this.fecvtolote.trim().equals("")){
            return null;
        }else {
            String formateo;
            try{
                formateo = salida.format(entrada.parse(this.fecvtolote));
            }catch (ParseException pe){
                pe.printStackTrace();
                return null;
            }

            return formateo;
        }
    }

    public void setFecvtolote(String fecvtolote) {
        this.fecvtolote = fecvtolote;
    }

    public int getIdcancha() {
        return idcancha;
    }

    public void setIdcancha(int idcancha) {
        this.idcancha = idcancha;
    }

    public int getIdalmacen() {
        return idalmacen;
    }

    public void setIdalmacen(int idalmacen) {
        this.idalmacen = idalmacen;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public int getIdarticulo() {
        return idarticulo;
    }

    public void setIdarticulo(int idarticulo) {
        this.idarticulo = idarticulo;
    }

    public int getPallets() {
        return pallets;
    }

    public void setPallets(int pallets) {
        this.pallets = pallets;
    }

    public int getBultos() {
        return bultos;
    }

    public void setBultos(int bultos) {
        this.bultos = bultos;
    }

    public int getUnidades() {
        return unidades;
    }

    public void setUnidades(int unidades) {
        this.unidades = unidades;
    }

    public boolean isPreparado() {
        return preparado;
    }

    public void setPreparado(boolean preparado) {
        this.preparado = preparado;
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
}
