/*
 * Describes one stock recount: date, user, sequence, depot and counted quantity. It also carries
 * flags for empties, adjusted, freshness and whether it may be adjusted, two difference counts,
 * and identifiers for the current sequence, recount number and origin. It implements Parcelable so
 * it can pass between Android components: writeToParcel flattens the fields, and the Parcel
 * constructor, reached through CREATOR, reads them back. Both must keep the same field order and
 * types, because a Parcel is read by position and any mismatch shifts every later value.
 */
package com.caldavel.chesswms.entidad;

import android.os.Parcel;
import android.os.Parcelable;

public class RecuentoVO implements Parcelable {

    String fecrec;
    String usuario;
    boolean seleccion;
    int secuencia;
    int iddepo;
    int canrec;
    boolean vacios;
    boolean ajustado;
    boolean frescura;
    int diferencia;
    int skudif;
    boolean puedeajustar;

    String secactual;
    String nrorecuento;
    /**
     * This public field is set by neither constructor and is not written to the parcel. It is null
     * on a fresh object and on any copy rebuilt from a Parcel until setOrigen_recuento runs.
     */
    public String origen_recuento;
    public String idorigen;

    public String getIdorigen() {
        return idorigen;
    }

    public void setIdorigen(String idorigen) {
        this.idorigen = idorigen;
    }

    public String getNrorecuento() {
        return nrorecuento;
    }

    public void setNrorecuento(String nrorecuento) {
        this.nrorecuento = nrorecuento;
    }

    public String getOrigen_recuento() {
        return origen_recuento;
    }

    public void setOrigen_recuento(String origen_recuento) {
        this.origen_recuento = origen_recuento;
    }

    public String getSecactual() {
        return secactual;
    }

    public void setSecactual(String secactual) {
        this.secactual = secactual;
    }

    public int getSkudif() {
        return skudif;
    }

    public void setSkudif(int skudif) {
        this.skudif = skudif;
    }

    public int getIddepo() {
        return iddepo;
    }

    public void setIddepo(int iddepo) {
        this.iddepo = iddepo;
    }

    public String getFecrec() {
        return fecrec;
    }

    public void setFecrec(String fecrec) {
        this.fecrec = fecrec;
    }

    public boolean isSeleccion() {
        return seleccion;
    }

    public void setSeleccion(boolean seleccion) {
        this.seleccion = seleccion;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public int getSecuencia() {
        return secuencia;
    }

    public void setSecuencia(int secuencia) {
        this.secuencia = secuencia;
    }

    public boolean isVacios() {
        return vacios;
    }

    public void setVacios(boolean vacios) {
        this.vacios = vacios;
    }

    public int getCanrec() {
        return canrec;
    }

    public void setCanrec(int canrec) {
        this.canrec = canrec;
    }

    public boolean isAjustado() {
        return ajustado;
    }

    public void setAjustado(boolean ajustado) {
        this.ajustado = ajustado;
    }

    public int getDiferencia() {
        return diferencia;
    }

    public boolean isFrescura() {
        return frescura;
    }

    public void setFrescura(boolean frescura) {
        this.frescura = frescura;
    }

    public void setDiferencia(int diferencia) {
        this.diferencia = diferencia;
    }

    public boolean isPuedeajustar() {
        return puedeajustar;
    }

    public void setPuedeajustar(boolean puedeajustar) {
        this.puedeajustar = puedeajustar;
    }


    /**
     * The difference arguments cross over: difskutan goes to diferencia, and difunidades goes to
     * skudif.
     */
    public RecuentoVO(String fecRec, String usuario, boolean seleccion, int secuencia, int iddepo, int canrc, boolean vacios, boolean ajustado,boolean frescura, int difskutan, int difunidades, boolean puedeajustar,String secactual, String nrorecuento,String idorigen) {
        this.fecrec = fecRec;
        this.usuario = usuario;
        this.seleccion = seleccion;
        this.secuencia = secuencia;
        this.iddepo = iddepo;
        this.canrec = canrc;
        this.vacios = vacios;
        this.ajustado = ajustado;
        this.frescura = frescura;
        this.diferencia = difskutan;
        this.skudif = difunidades;
        this.puedeajustar = puedeajustar;

        this.secactual = secactual;
        this.nrorecuento = nrorecuento;

        this.idorigen = idorigen;
    }

    /**
     * Android looks up this public static field to rebuild instances. createFromParcel hands off
     * to the Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<RecuentoVO> CREATOR = new Parcelable.Creator<RecuentoVO>() {
        @Override
        public RecuentoVO createFromParcel(Parcel source) {
            return new RecuentoVO(source);
        }

        @Override
        public RecuentoVO[] newArray(int size) {
            return new RecuentoVO[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes: two strings, a boolean, three ints, three
     * booleans, two ints, a boolean, then three strings. A new field must be added at the same
     * position in both methods.
     */
    public RecuentoVO(Parcel in) {
        this.fecrec = in.readString();
        this.usuario = in.readString();
        this.seleccion = in.readBoolean();
        this.secuencia = in.readInt();
        this.iddepo = in.readInt();
        this.canrec = in.readInt();
        this.vacios = in.readBoolean();
        this.ajustado = in.readBoolean();
        this.frescura = in.readBoolean();
        this.diferencia = in.readInt();
        this.skudif = in.readInt();
        this.puedeajustar = in.readBoolean();

        this.secactual = in.readString();
        this.nrorecuento = in.readString();

        this.idorigen = in.readString();
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a one-line label. For example, fecrec F, usuario u1, secuencia 3, nrorecuento 12 and
     * ajustado false give "F - Usuario:u1- Secuencia:3-Nro recuento:12- ajustado:false". Null
     * strings print as null.
     */
    @Override
    public String toString() {
        return fecrec + " - Usuario:" + usuario + "- Secuencia:" + secuencia+"-Nro recuento:" + nrorecuento+"- ajustado:" + ajustado ;
    }

    /**
     * flags is ignored. Every field except origen_recuento is written, in the order the Parcel
     * constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fecrec);
        dest.writeString(this.usuario);
        dest.writeBoolean(this.seleccion);
        dest.writeInt(this.secuencia);
        dest.writeInt(this.iddepo);
        dest.writeInt(this.canrec);
        dest.writeBoolean(this.vacios);
        dest.writeBoolean(this.ajustado);
        dest.writeBoolean(this.frescura);
        dest.writeInt(this.diferencia);
        dest.writeInt(this.skudif);
        dest.writeBoolean(this.puedeajustar);

        dest.writeString(this.secactual);
        dest.writeString(this.nrorecuento);

        dest.writeString(this.idorigen);
    }
}
