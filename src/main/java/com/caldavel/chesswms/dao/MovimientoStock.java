/*
 * Describes a stock movement type stored in the movimientostock table through ORMLite and shown as
 * a cell of an asymmetric grid. Its flags record what a movement asks for, such as confirmation,
 * lot date, freight, provider or signature, and a few getters invert them. moarItems sorts a list
 * by ranking and gives each entry its column span. The span, row span and position fields are the
 * only ones that travel through a Parcel. currentOffset and ordenaMasUsados are static and shared
 * by all instances.
 */
package com.caldavel.chesswms.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.felipecsl.asymmetricgridview.library.model.AsymmetricItem;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Detalles de un movimiento, para poder mostrar las opciones, el nombre, si debe confirmar, si debe pedir lote, ...
 */
@DatabaseTable(tableName = "movimientostock")
public class MovimientoStock implements Comparable<MovimientoStock>, AsymmetricItem {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, id = false)
    private int id;

    @DatabaseField
    private boolean pidefec;
    @DatabaseField
    private boolean pidefecha;

    @DatabaseField
    private String tipomov;

    @DatabaseField
    private String descmov;

    @DatabaseField
    private String descresu;

    @DatabaseField
    private boolean confirma;

    @DatabaseField
    private boolean fefo;

    @DatabaseField
    private boolean numera;

    @DatabaseField
    private boolean pidefle;

    @DatabaseField
    private boolean pidprov;

    @DatabaseField
    private boolean vacio;

    @DatabaseField
    private boolean vaciosprop;

    @DatabaseField
    private boolean llenosprop;

    @DatabaseField
    private boolean moddetalle;

    @DatabaseField
    private String contable;

    @DatabaseField
    private String signo;

    @DatabaseField
    private int ranking;

    /**
     * Grid layout values, not stored in the table; moarItems, the sync constructor and the Parcel
     * constructor set them.
     */
    private int columnSpan, rowSpan, position;

    @DatabaseField
    private boolean relaciona;
    @DatabaseField
    private boolean relopcional;

    @DatabaseField
    private boolean confciego;
    @DatabaseField
    private boolean fleteacarreo;
    /**
     * An annotation on a declaration with two variables applies to both, so diasatras and
     * diasadelante are each stored as a column.
     */
    @DatabaseField
    private int diasatras, diasadelante;
    @DatabaseField
    private String tipodeposito;

    @DatabaseField
    private boolean firma;

    @DatabaseField
    private boolean puedemodificar;

    @DatabaseField
    private boolean eliminable;

    public boolean isConfciego() {
        return confciego;
    }

    public void setConfciego(boolean confciego) {
        this.confciego = confciego;
    }

    public boolean isPidefle() {
        return pidefle;
    }

    public boolean isPidefec() {
        return pidefec;
    }

    public void setPidefec(boolean pidefec) {
        this.pidefec = pidefec;
    }

    public boolean isPidefecha() {
        return pidefecha;
    }

    public void setPidefecha(boolean pidefecha) {
        this.pidefecha = pidefecha;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Reads the static offset, so every instance returns the same value.
     */
    public int getCurrentOffset() {
        return currentOffset;
    }

    public boolean isFleteacarreo() {
        return fleteacarreo;
    }

    public void setFleteacarreo(boolean fleteacarreo) {
        this.fleteacarreo = fleteacarreo;
    }

    /**
     * Although it is called on an instance, this writes the static field, changing the value that
     * every MovimientoStock reports.
     */
    public void setCurrentOffset(int currentOffset) {
        MovimientoStock.currentOffset = currentOffset;
    }

    public boolean isFefo() {
        return fefo;
    }

    /**
     * True exactly when numera is false.
     */
    public boolean isModFechaMov() {
        return !numera;
    }

    /**
     * True exactly when fefo is false; frescura has no column of its own.
     */
    public boolean isFrescura() {
        return !fefo;
    }

    public boolean isNumera() {
        return numera;
    }

    public boolean isVacio() {
        return vacio;
    }

    public boolean isVaciosprop() {
        return vaciosprop;
    }

    public void setVaciosprop(boolean vaciosprop) {
        this.vaciosprop = vaciosprop;
    }

    public boolean isLlenosprop() {
        return llenosprop;
    }

    public void setLlenosprop(boolean llenosprop) {
        this.llenosprop = llenosprop;
    }

    public boolean isModdetalle() {
        return moddetalle;
    }

    public void setModdetalle(boolean moddetalle) {
        this.moddetalle = moddetalle;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDiasatras() {
        return diasatras;
    }

    public void setDiasatras(int diasatras) {
        this.diasatras = diasatras;
    }

    public int getDiasadelante() {
        return diasadelante;
    }

    public void setDiasadelante(int diasadelante) {
        this.diasadelante = diasadelante;
    }

    public String getTipodeposito() {
        return tipodeposito;
    }

    public void setTipodeposito(String tipodeposito) {
        this.tipodeposito = tipodeposito;
    }

    public boolean isFirma() {
        return firma;
    }

    public void setFirma(boolean firma) {
        this.firma = firma;
    }

    public MovimientoStock() {
    }

    /**
     * Sets only the listed fields; vaciosprop, ranking, the day windows, firma and the rest keep
     * Java defaults of false, 0 or null.
     */
    public MovimientoStock(String tipomov, String descmov, String descresu, boolean confirma, boolean fefo, boolean numera, boolean pidefle, boolean pidprov, boolean vacio, String contable, String signo, String tipoflete) {
        this.tipomov = tipomov;
        this.descmov = descmov;
        this.descresu = descresu;
        this.confirma = confirma;
        this.fefo = fefo;
        this.numera = numera;
        this.pidefle = pidefle;
        this.pidprov = pidprov;
        this.vacio = vacio;
        this.contable = contable;
        this.signo = signo;
        this.tipoflete = tipoflete;
    }

    public String getTipomov() {
        return tipomov;
    }

    public void setTipomov(String tipomov) {
        this.tipomov = tipomov;
    }


    public String getDescmov() {
        return descmov;
    }

    public void setDescmov(String descmov) {
        this.descmov = descmov;
    }


    public String getDescresu() {
        return descresu;
    }

    public void setDescresu(String descresu) {
        this.descresu = descresu;
    }


    public boolean getConfirma() {
        return confirma;
    }

    public void setConfirma(boolean confirma) {
        this.confirma = confirma;
    }


    public boolean getFefo() {
        return fefo;
    }

    public void setFefo(boolean fefo) {
        this.fefo = fefo;
    }


    public boolean getNumera() {
        return numera;
    }

    public void setNumera(boolean numera) {
        this.numera = numera;
    }

    public boolean getPidefle() {
        return pidefle;
    }

    public void setPidefle(boolean pidefle) {
        this.pidefle = pidefle;
    }


    public boolean getPidprov() {
        return pidprov;
    }

    public void setPidprov(boolean pidprov) {
        this.pidprov = pidprov;
    }


    public boolean getVacio() {
        return vacio;
    }

    public void setVacio(boolean vacio) {
        this.vacio = vacio;
    }


    public String getContable() {
        return contable;
    }

    public void setContable(String contable) {
        this.contable = contable;
    }

    public String getSigno() {
        return signo;
    }

    public void setSigno(String signo) {
        this.signo = signo;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public boolean isPuedemodificar() {
        return puedemodificar;
    }

    public void setPuedemodificar(boolean puedemodificar) {
        this.puedemodificar = puedemodificar;
    }

    public boolean isEliminable() {
        return eliminable;
    }

    public void setEliminable(boolean eliminable) {
        this.eliminable = eliminable;
    }


    /**
     * The column name follows the field, tipoflete, even though the accessors are spelled
     * TipoFlete.
     */
    @DatabaseField
    private String tipoflete;

    public String getTipoFlete() {
        return tipoflete;
    }

    public void setTipoFlete(String tipoFlete) {
        this.tipoflete = tipoFlete;
    }

    /**
     * Returns "" when tipomov is null or empty. Otherwise tipomov "E" with descmov "Entrada" gives
     * "(E) Entrada", and a null descmov prints as "null".
     */
    @Override
    public String toString() {
        if (tipomov == null || tipomov.equals("")) return "";
        else
            return "(" + tipomov + ") " + descmov;
    }

    /**
     * Subtracting this ranking from the other puts higher rankings first. Comparing a ranking-2
     * item with a ranking-5 item returns 5 - 2 = 3, so the ranking-5 item sorts ahead.
     */
    @Override
    public int compareTo(MovimientoStock another) {
        // Orden descendente por ranking
        return another.getRanking() - this.getRanking();
    }

    /**
     * Only moarItems writes and reads it, and it sets it to true right before the span test, so
     * inside that loop the test depends only on the ranking check and the index.
     */
    private static boolean ordenaMasUsados = false;
    private static int currentOffset = 0;

    /**
     * Sorts subController in place and returns a new list holding the same objects, so span and
     * offset changes also show on the caller's list.
     */
    public static List<MovimientoStock> moarItems(List<MovimientoStock> subController) {
        List<MovimientoStock> mListItems2 = new ArrayList<>();

        ordenaMasUsados = true;
        int colsp = 1;
        currentOffset = 0;
        Collections.sort(subController);
        // Checks whether any entry has ranking above 1; if all rankings are 0 or 1, every cell
        // gets span 8.
        boolean hayRankingMayor = false;
        for (MovimientoStock t2 : subController) {
            if (t2.getRanking() > 1) {
                hayRankingMayor = true;
                break;
            }
        }
        for (int i = 0; i < subController.size(); i++) {
            MovimientoStock t2 = subController.get(i);
            // For example, rankings 7, 3, 1, 0 keep that order after sorting and hayRankingMayor
            // is true, so the first two get column span 8 and the last two get span 1.
            if (!hayRankingMayor || !ordenaMasUsados || i < 2) {
                colsp = 8;
            } else {
                colsp = 1;
            }

            t2.setColumnSpan(colsp);
            t2.setRowSpan(1);
            // Writes the shared static, so it takes the values 0, 1, 2 and so on as the loop runs;
            // the log line prints that same field.
            t2.setCurrentOffset(currentOffset + i);
            System.out.println("MovimientoStock COL|ROW|OFFSET  " + colsp + ",1," + currentOffset);
            mListItems2.add(t2);
        }
        currentOffset += subController.size();
        return mListItems2;
    }

    /**
     * Restores only the three layout fields; every stored column stays at its default on an object
     * built this way.
     */
    public MovimientoStock(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Copies every field from the sync record, including the layout spans and position, and stores
     * a null or empty signo as null.
     */
    public MovimientoStock(ttSincro.ttMov tt1) {
        this.tipomov = tt1.tipomov;
        this.descmov = tt1.descmov;
        this.descresu = tt1.descresu;
        this.confirma = tt1.confirma;
        this.fefo = tt1.fefo;
        this.numera = tt1.numera;
        this.pidefle = tt1.pidefle;
        this.pidprov = tt1.pidprov;
        this.vacio = tt1.vacio;
        this.vaciosprop = tt1.vaciosprop;
        this.llenosprop = tt1.llenosprop;
        this.moddetalle = tt1.moddetalle;
        this.contable = tt1.contable;
        try {
            // An empty signo becomes null, so it is stored as a missing value rather than an empty
            // string.
            if (tt1.signo != null && !tt1.signo.isEmpty())
                this.signo = tt1.signo;
            else
                this.signo = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.ranking = tt1.ranking;
        this.columnSpan = tt1.columnSpan;
        this.rowSpan = tt1.rowSpan;
        this.position = tt1.position;
        this.relaciona = tt1.relaciona;
        this.relopcional = tt1.relopcional;
        this.confciego = tt1.confciego;
        this.fleteacarreo = tt1.fleteacarreo;
        this.diasatras = tt1.diasatras;
        this.diasadelante = tt1.diasadelante;
        this.tipodeposito = tt1.tipodeposito;
        this.firma = tt1.firma;
        this.puedemodificar = tt1.puedemodificar;
        this.eliminable = tt1.eliminable;
        this.tipoflete = tt1.tipoflete;
    }

    @Override
    public int getColumnSpan() {
        return columnSpan;
    }

    @Override
    public int getRowSpan() {
        return rowSpan;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray returns an array of nulls of
     * the given size.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<MovimientoStock> CREATOR = new Parcelable.Creator<MovimientoStock>() {
        @Override
        public MovimientoStock createFromParcel(Parcel in) {
            return new MovimientoStock(in);
        }

        @Override
        public MovimientoStock[] newArray(int size) {
            return new MovimientoStock[size];
        }
    };

    /**
     * The read order must match writeToParcel, which is columnSpan, rowSpan, position; any other
     * order would swap the values.
     */
    private void readFromParcel(Parcel in) {
        this.columnSpan = in.readInt();
        this.rowSpan = in.readInt();
        this.position = in.readInt();
    }

    /**
     * Writes only the grid layout values, not the movement data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.columnSpan);
        dest.writeInt(this.rowSpan);
        dest.writeInt(this.position);
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isRelaciona() {
        return relaciona;
    }

    public void setRelaciona(boolean relaciona) {
        this.relaciona = relaciona;
    }

    public boolean isRelopcional() {
        return relopcional;
    }

    public void setRelopcional(boolean relopcional) {
        this.relopcional = relopcional;
    }
}
