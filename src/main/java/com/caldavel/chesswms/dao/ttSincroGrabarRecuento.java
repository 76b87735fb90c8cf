/*
 * Plain data classes that mirror the tables and datasets of a sync reply for recording a count.
 * The top-level object holds one responseRecuento and a list of _errors, and the nested types
 * group rows into three datasets: dsRec for count headers and lines, dsMov for movement headers
 * and details, and dsOut for the wider master-data set. Apart from toString there is no logic. The
 * exception is ttRus and ttRusSrv, which implement Parcelable so rows can travel between Android
 * components; each writes and reads its fields in one fixed sequence.
 */
package com.caldavel.chesswms.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldavel.chesswms.clases.TtCab;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.entidad.ttDet;

import java.util.List;

public class ttSincroGrabarRecuento {


    /**
     * Prints only the reply and the error list, under the label ttSincro, so nested rows show only
     * as far as their own toString overrides go.
     */
    @Override
    public String toString() {
        return "ttSincro{" +
                "response=" + response +
                        ", _errors=" + _errors +
                       '}';
    }

    /**
     * Typed as responseRecuento, not as the inner class named response further down, so only
     * dsRec, dsMov and the three message strings are reachable from here.
     */
    public responseRecuento response;
    public List<_errors> _errors;

    /**
     * Non-static inner class, so an instance can only be created through an enclosing
     * ttSincroGrabarRecuento object.
     */
    public class responseRecuento{
        public dsRec dsRec;
        public dsMov dsMov;
        /**
         * The message strings start empty instead of null, so any that is never assigned reads as
         * "" and string calls on it do not throw.
         */
        public String pcErr="";
        public String pcOut="";
        public String pcWrn="";
    }

    public static class ttPersonalPicking{
        public int idpersopicking;
        public String dspersopicking;
    }

    public static class ttChf{
        public int idchofer;
        public String dschofer;
    }

    public static class ttAra{
        public int iddepo;
        public int idalmacen;
        public int idarticulo;
    }

    /**
     * Empty-container row for an article; canvac is a float quantity and soloxblt a flag, carried
     * as received.
     */
    public static class ttVac{
        public int idarticulo;
        public int idvacio;
        public float canvac;
        public boolean soloxblt;

        @Override
        public String toString() {
            return "ttVac{" +
                    "idarticulo=" + idarticulo +
                    ", idvacio=" + idvacio +
                    ", canvac=" + canvac +
                    ", soloxblt=" + soloxblt +
                    '}';
        }
    }

    public static class ttPrv{
        public int codprov;
        public String desprov;
    }

    public static class ttFil{
        public int idfiltro;
        public String dsfiltro;
    }

    /**
     * Non-static inner class holding one error entry behind getters and setters; like
     * responseRecuento it needs an enclosing instance to be built.
     */
    public class _errors {

        private long _errorNum;
        private String _errorMsg ;
        private String _errorType;

        public long getErrorNum() {
            return _errorNum;
        }


        public void setErrorNum(long value) {
            this._errorNum = value;
        }


        public String getErrorMsg() {
            return _errorMsg ;
        }


        public void setErrorMsg(String value) {
            this._errorMsg  = value;
        }


        public String getErrorType() {
            return _errorType;
        }


        public void setErrorType(String value) {
            this._errorType = value;
        }

    }


    /**
     * Store row keyed by depot plus store id; its toString lets lists of it print readably inside
     * dsOut.toString.
     */
    public static class ttAlm{
        public int iddepo;
        public int idalmacen;
        public String dsalmacen;

        @Override
        public String toString() {
            return "ttAlm{" +
                    "iddepo=" + iddepo +
                    ", idalmacen=" + idalmacen +
                    ", dsalmacen='" + dsalmacen + '\'' +
                    '}';
        }
    }

    public static class ttTrn{
        public int idtransporte;
        public String dstransporte;
        public String tipoflete;
        public int iddepo;
        public int iddepoasoc;
        public String dsplndefault;
        public int idplndefault;
        public boolean anulado;
    }

    /**
     * Article master row; note that peso is a String while the pesodesde and pesohasta bounds are
     * floats, so any comparison needs a parse first.
     */
    public static class ttArt{
        public int idarticulo;
        public String dsarticulo;
        public String calibre;
        public String codbarrauni;
        public String codbarrablt;
        public String negocio;
        public String peso;
        public boolean pesable;
        public float pesodesde;
        public float pesohasta;
        public boolean vacio;
        public boolean frescura;
        public boolean compania;
        public boolean activofijo;
        public boolean numeroactivo;
        public float apilabilidad;
        public boolean combo;
        public int bltxpallet;
        public int unidxblt;

        public int piso;
        public boolean anulado;




    }






    /**
     * Wider reply shape that adds dsOut (null until set) and the piok and pimal strings, which
     * like the message strings start empty.
     */
    public class response {
        public dsOut dsOut = null;

        public dsMov dsMov;
        public String pcErr="";
        public dsRec dsRec;
        public String pcOut="";
        public String pcWrn="";
        public String piok = "";
        public String pimal = "";

    }

    /**
     * The header list uses TtCab from the clases package, while dsOut.listattCab uses ttCab from
     * entidad; the two are different types despite the similar names.
     */
    public static class dsMov{
        public List<ttDet> ttDet;
        public List<TtCab> ttCab;
    }

    /**
     * Only ttRec has a getter and setter; ttRus is reached through its public field.
     */
    public static class dsRec{

        public List<ttRec> ttRec;
        public List<ttRus> ttRus;

        public List<ttRec> getTtRec() {
            return ttRec;
        }

        public void setTtRec(List<ttRec> ttRec) {
            this.ttRec = ttRec;
        }
    }

    public static class ttDep{
        public int iddepo;
        public String dsdepo;
        public boolean malestado;
        public boolean xdefecto;
        public boolean ctrlciego;
        public String depmalest;

        @Override
        public String toString() {
            return "ttDep{" +
                    "iddepo=" + iddepo +
                    ", dsdepo='" + dsdepo + '\'' +
                    ", malestado=" + malestado +
                    ", xdefecto=" + xdefecto +
                    ", ctrlciego=" + ctrlciego +
                    ", depmalest='" + depmalest + '\'' +
                    '}';
        }
    }

    /**
     * Count header row; ajustado, diferencia, puedeajustar, skudif and secactual have package
     * access, so only code in this dao package can read them directly. There is no no-argument
     * constructor, so every instance must go through the full constructor.
     */
    public static class ttRec{
        public  int iddepo;
        public  String fecrec;
        public  int secuencia;
        public  int canrec;


        public  String usuario;
        public  boolean frescura;
        public  boolean vacios;
        boolean ajustado;
        int diferencia;
        boolean puedeajustar;
        int skudif;
        String secactual;

        /**
         * Parameter order after vacios is ajustado, puedeajustar, skudif, diferencia, which
         * differs from the field order, so positional calls must follow this signature; for
         * example passing (..., true, false, 3, 7, "2") sets skudif to 3 and diferencia to 7.
         */
        public ttRec(int iddepo, String fecrec,  int secuencia,int canrec, String usuario, boolean frescura, boolean vacios
                     ,boolean ajustado, boolean puedeajustar, int skudif, int diferencia,String secactual) {
            this.iddepo = iddepo;
            this.fecrec = fecrec;
            this.secuencia = secuencia;
            this.canrec = canrec;

            this.usuario = usuario;
            this.frescura = frescura;
            this.vacios = vacios;
            this.ajustado = ajustado;
            this.diferencia = diferencia;
            this.puedeajustar = puedeajustar;
            this.skudif = skudif;
            this.secactual = secactual;
        }





    }

    /**
     * Count line per article and expiry with stock, counted and difference figures in pallets,
     * packages, units and weight. dsArticulo, resaltado, seleccionado, chk_sele and ajustado are
     * never parcelled, so after a parcel round trip dsArticulo is null and the four flags are
     * false.
     */
    public static class ttRus implements Parcelable {
        public int idArticulo, nidxblto, bltxpallet, stkpallets, recpallets, stkbultos, recbultos, stkunidades, recunidades, difbultos,  difunidades;
        public int difpallets;
        public double stkpeso, recpeso, difpeso;
        public String dsArticulo;
        public String fecVto;
        public boolean pesable, resaltado, activofijo;

        public boolean seleccionado;
        public boolean chk_sele;

        public boolean ajustado;

        /**
         * The difference figures are taken as given, not derived from stock and counted values.
         * seleccionado, chk_sele, resaltado and ajustado are not parameters and start false.
         */
        public ttRus(int idArticulo, String dsArticulo, String fecVto, int nidxblto, int bltxpallet, boolean pesable, boolean activofijo,
                     int stkpallets, int stkbultos, int stkunidades, double  stkpeso, int recpallets, int recbultos,
                     int recunidades, double recpeso, int difpallets, int difbultos, int difunidades, double difpeso) {
            this.idArticulo = idArticulo;
            this.dsArticulo = dsArticulo;
            this.fecVto = fecVto;
            this.nidxblto = nidxblto;
            this.bltxpallet = bltxpallet;
            this.pesable = pesable;
            this.activofijo = activofijo;
            this.stkpallets = stkpallets;
            this.stkbultos = stkbultos;
            this.stkunidades = stkunidades;
            this.stkpeso = stkpeso;
            this.recpallets = recpallets;
            this.recbultos = recbultos;
            this.recunidades = recunidades;
            this.recpeso = recpeso;
            this.difpallets = difpallets;
            this.difbultos = difbultos;
            this.difunidades = difunidades;
            this.difpeso = difpeso;
        }

        /**
         * Used only by CREATOR; it fills fields by reading the parcel in the same sequence
         * writeToParcel wrote them.
         */
        private ttRus(Parcel in) {
            readFromParcel(in);
        }

        /**
         * Android needs this static CREATOR to rebuild instances from a Parcel; newArray returns
         * an array of nulls of the requested size.
         */
        public static final Parcelable.Creator<ttRus> CREATOR = new Parcelable.Creator<ttRus>() {
            @Override
            public ttRus createFromParcel(Parcel in) {
                return new ttRus(in);
            }

            @Override
            public ttRus[] newArray(int size) {
                return new ttRus[size];
            }
        };

        /**
         * A Parcel stores values in sequence without names, so each read must match the write at
         * the same position; swapping two int reads would silently exchange their values. The 18
         * reads here mirror the 18 writes below one for one.
         */
        private void readFromParcel(Parcel in) {
            this.idArticulo = in.readInt();
            this.fecVto = in.readString();
            this.nidxblto = in.readInt();
            this.bltxpallet = in.readInt();
            this.pesable = in.readBoolean();
            this.activofijo = in.readBoolean();
            this.stkpallets = in.readInt();
            this.stkbultos = in.readInt();
            this.stkunidades = in.readInt();
            this.stkpeso = in.readDouble();
            this.recpallets = in.readInt();
            this.recbultos = in.readInt();
            this.recunidades = in.readInt();
            this.recpeso = in.readDouble();
            this.difpallets = in.readInt();
            this.difbultos = in.readInt();
            this.difunidades = in.readInt();
            this.difpeso = in.readDouble();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.idArticulo);
            dest.writeString(this.fecVto);
            dest.writeInt(this.nidxblto);
            dest.writeInt(this.bltxpallet);
            dest.writeBoolean(this.pesable);
            dest.writeBoolean(this.activofijo);
            dest.writeInt(this.stkpallets);
            dest.writeInt(this.stkbultos);
            dest.writeInt(this.stkunidades);
            dest.writeDouble(this.stkpeso);
            dest.writeInt(this.recpallets);
            dest.writeInt(this.recbultos);
            dest.writeInt(this.recunidades);
            dest.writeDouble(this.recpeso);
            dest.writeInt(this.difpallets);
            dest.writeInt(this.difbultos);
            dest.writeInt(this.difunidades);
            dest.writeDouble(this.difpeso);
        }

        @Override
        public String toString() {
            return "ttRus{" +
                    "idArticulo=" + idArticulo +
                    ", seleccionado=" + seleccionado +
                    ", chk_sele=" + chk_sele +
                    ", dsArticulo='" + dsArticulo + '\'' +
                    ", fecVto='" + fecVto + '\'' +
                    ", nidxblto=" + nidxblto +
                    ", bltxpallet=" + bltxpallet +
                    ", pesable=" + pesable +
                    ", activofijo=" + activofijo +
                    ", stkpallets=" + stkpallets +
                    ", stkbultos=" + stkbultos +
                    ", stkunidades=" + stkunidades +
                    ", stkpeso=" + stkpeso +
                    ", recpallets=" + recpallets +
                    ", recbultos=" + recbultos +
                    ", recunidades=" + recunidades +
                    ", recpeso=" + recpeso +
                    ", difpallets=" + difpallets +
                    ", difbultos=" + difbultos +
                    ", difunidades=" + difunidades +
                    ", difpeso=" + difpeso +
                    ", resaltado=" + resaltado +
                    '}';
        }
    }

    /**
     * Reduced form of ttRus carrying only article, expiry and the four difference figures, which
     * keeps a parcelled list smaller when stock and counted values are not needed.
     */
    public static class ttRusSrv implements Parcelable {
        public int idArticulo, difpallets, difbultos, difunidades;
        public double difpeso;
        public String fecVto;

        public ttRusSrv(int idArticulo, String fecVto, int difpallets, int difbultos, int difunidades, double difpeso) {
            this.idArticulo = idArticulo;
            this.fecVto = fecVto;
            this.difpallets = difpallets;
            this.difbultos = difbultos;
            this.difunidades = difunidades;
            this.difpeso = difpeso;
        }

        private ttRusSrv(Parcel in) {
            readFromParcel(in);
        }

        public static final Parcelable.Creator<ttRusSrv> CREATOR = new Parcelable.Creator<ttRusSrv>() {
            @Override
            public ttRusSrv createFromParcel(Parcel in) {
                return new ttRusSrv(in);
            }

            @Override
            public ttRusSrv[] newArray(int size) {
                return new ttRusSrv[size];
            }
        };

        /**
         * Six reads matching the six writes in writeToParcel, in the same sequence.
         */
        private void readFromParcel(Parcel in) {
            this.idArticulo = in.readInt();
            this.fecVto = in.readString();
            this.difpallets = in.readInt();
            this.difbultos = in.readInt();
            this.difunidades = in.readInt();
            this.difpeso = in.readDouble();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.idArticulo);
            dest.writeString(this.fecVto);
            dest.writeInt(this.difpallets);
            dest.writeInt(this.difbultos);
            dest.writeInt(this.difunidades);
            dest.writeDouble(this.difpeso);
        }

        @Override
        public String toString() {
            return "ttRus{" +
                    "idArticulo=" + idArticulo +
                    ", fecVto='" + fecVto + '\'' +
                    ", difpallets=" + difpallets +
                    ", difbultos=" + difbultos +
                    ", difunidades=" + difunidades +
                    ", difpeso=" + difpeso +
                    '}';
        }
    }


    /**
     * Parameter row with company data and behaviour switches such as realizaajuste and
     * cuentaciego, carried as received.
     */
    public static class ttPrm {
        public String ven;
        public String versionerp;
        public boolean recargaUndSueltas;
        public boolean movarticulocia;
        public String vendedor;
        public String dsempresa;
        public int idempresa;
        public boolean realizaajuste;
        public boolean controlxaudio;
        public boolean cuentaciego;
        public boolean respetaordenpicking;
        public int recargaAgregaBulto;
        public boolean valorizastock;
    }

    public static class ttSeg{
        public int idmenu;
        public boolean habilitado;
        public boolean bloqedicion;
    }

    /**
     * Movement-type row with display fields for a grid (position, columnSpan, rowSpan) and rule
     * flags.
     */
    public static class ttMov{

        /**
         * currentOffset and ordenaMasUsados are static, so they are one value shared by every
         * ttMov in the process, not per row; setting them from one screen changes what every other
         * reader sees.
         */
        public static int currentOffset = 0;
        public static boolean ordenaMasUsados = false;

        public int ranking;
        public String descmov;
        public int iddepo;
        public String signo;
        public String tipomov;
        public String fechamov;
        public int nromov;
        public int serie;
        public String descresu;
        public String contable;
        public  boolean eliminable;
        public  String bultos;
        public  String articulos;
        public int relmov;
        public boolean llenosprop;
        public boolean vaciosprop;
        public boolean confciego;
        public boolean puedemodificar;
        public boolean confirma;
        public boolean firma;

        public String tipodeposito;
        public int position;
        public int columnSpan;
        public int rowSpan;

        public String tipoflete;
        public boolean pidefle;
        public boolean relaciona;
        public boolean moddetalle;
        public boolean pidprov;
        public boolean fefo;
        public boolean relopcional;
        public boolean vacio;
        public boolean numera;
        public int diasatras;
        public int diasadelante;

        public boolean fleteacarreo;
        public int codprov;
        public boolean anulado;
        public int idchofer;
        public int idtransporte;


    }


    /**
     * Every list stays null unless something assigns it. listattDet and ttDet both hold ttDet rows
     * under two names, so a reader must know which one a given reply fills.
     */
    public static class dsOut {

        public List<ttCab> listattCab;
        public List<ttDet> listattDet;
        public List<ttRec> ttRec;

        public List<ttDet> ttDet;
        public List<ttMov> ttMov;
        public List<ttSeg> ttSeg;
        public List<ttDep> ttDep;
        public List<Stock> ttStk;
        public List<LoteFrescura> ttLot;
        public List<ttPrm> ttPrm;
        public List<ttPrv> ttPrv;
        public List<ttTrn> ttTrn;
        public List<ttArt> ttArt;
        public List<ttAlm> ttAlm;
        public List<ttFil> ttFil;
        public List<ttVac> ttVac;
        public List<ttAra> ttAra;
        public List<ttChf> ttChf;
        public List<ttPersonalPicking> ttPersonalPicking;



        public List<ttTiposViajes> ttTiposViajes;
        public List<ttCentrosCarga> ttCentrosCarga;
        public List<TtList> ttList;
        public List<TtTotal> ttTotal;

        /**
         * Prints all 23 lists; rows whose class overrides toString (ttDep, ttAlm, ttVac and the
         * like) print their fields, while the rest print the default class-and-hash form.
         */
        @Override
        public String toString() {
            return "dsOut{" +
                    "ttPrm=" + ttPrm +
                    ", ttArt=" + ttArt +
                    ", ttTrn=" + ttTrn +
                    ", ttAlm=" + ttAlm +
                    ", ttFil=" + ttFil +
                    ", ttPrv=" + ttPrv +
                    ", ttVac=" + ttVac +
                    ", ttAra=" + ttAra +
                    ", ttChf=" + ttChf +
                    ", ttPersonalPicking=" + ttPersonalPicking +
                    ", ttMov=" + ttMov +
                    ", ttSeg=" + ttSeg +
                    ", ttDep=" + ttDep +
                    ", ttStk=" + ttStk +
                    ", ttLot=" + ttLot +
                    ", listattCab=" + listattCab +
                    ", listattDet=" + listattDet +
                    ", ttDet=" + ttDet +
                    ", ttRec=" + ttRec +
                    ", ttTiposViajes=" + ttTiposViajes +
                    ", ttCentrosCarga=" + ttCentrosCarga +
                    ", ttList=" + ttList +
                    ", ttTotal=" + ttTotal +
                    '}';
        }
    }


}
