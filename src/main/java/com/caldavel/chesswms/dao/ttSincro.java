/*
 * Data shapes for a sync reply: ttSincro wraps one response plus a list of _errors, and response
 * carries three datasets (dsMov, dsRec, dsOut) with status and message strings. Each static nested
 * type is one row kind inside those datasets, made of public fields with little or no logic. dsOut
 * gathers lists of these rows together with entity classes from this package, the clases package
 * and the entidad package. ttRus and ttRusSrv can also travel between Android components as
 * Parcelables, whose read and write steps must stay in matching order.
 */
package com.caldavel.chesswms.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldavel.chesswms.clases.TtCab;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.entidad.ttDet;

import java.util.List;

/**
 * Declares no constructor, so the implicit no-argument one is used.
 */
public class ttSincro {
    /**
     * Error entries kept beside the response; the element type is the inner _errors class.
     */
    public List<_errors> _errors;
    public response response;

    @Override
    public String toString() {
        // response and _errors do not override toString, so they print in Object's default
        // class-name-and-hash form.
        return "ttSincro{" +
                "response=" + response +
                ", _errors=" + _errors +
                '}';
    }

    /**
     * Non-static inner class: constructing one with new needs an enclosing ttSincro instance, for
     * example outer.new response().
     */
    public class response {
        public dsMov dsMov;
        public dsRec dsRec;
        /**
         * The string outputs start as empty strings, while dsMov, dsRec and dsOut start as null,
         * so the datasets need a null check before use.
         */
        public String piok = "";
        public String piRec = "";
        public String pimal = "";
        public dsOut dsOut = null;
        public String pcErr = "";
        public String pcOut = "";
        public String pcWrn = "";
    }

    /**
     * Also an inner class tied to a ttSincro instance; its fields are private with underscore
     * names, while the accessors drop the underscore.
     */
    public class _errors {
        private long _errorNum;

        public long getErrorNum() {
            return _errorNum;
        }

        public void setErrorNum(long value) {
            this._errorNum = value;
        }

        private String _errorMsg;

        public String getErrorMsg() {
            return _errorMsg;
        }

        public void setErrorMsg(String value) {
            this._errorMsg = value;
        }

        private String _errorType;

        public String getErrorType() {
            return _errorType;
        }

        public void setErrorType(String value) {
            this._errorType = value;
        }
    }

    /**
     * Static nested types from here on need no ttSincro instance. dsOut's list named
     * ttrlarticulosproveedor holds ProveedorArticulo objects, not this class.
     */
    public static class ttrlarticulosproveedor {
        public int codprov;
        public int codart;
        public boolean anulado;
        public String codartprov;
        public String codartprovsec;
    }

    public static class ttPresentaciones {
        public int codart;
        public String codbarra;
        public boolean anulado;
        public int idpresentacioncia;
        public int cant;
        public String codprecan;
        public String desccorta;
        public String descripcion;
        public int idpresentacion;
        public boolean xdefecto;
    }


    public static class ttPersonalPicking {
        public int idpersopicking;
        public String dspersopicking;
    }

    public static class ttChf {
        public int idchofer;
        public String dschofer;
    }

    public static class ttAra {
        public int iddepo;
        public int idalmacen;
        public int idarticulo;
    }

    /**
     * Row shape that VaciosRemito's constructor copies field by field.
     */
    public static class ttVac {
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

    public static class ttPrv {
        public int codprov;
        public String desprov;
    }

    public static class ttAlm {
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

    public static class ttFil {
        public int idfiltro;
        public String dsfiltro;
    }

    /**
     * Holds the same eight values in the same order that the full Transporte constructor takes.
     */
    public static class ttTrn {
        public int idtransporte;
        public String dstransporte;
        public int iddepo;
        public String tipoflete;
        public int iddepoasoc;
        public int idplndefault;
        public String dsplndefault;
        public boolean anulado;
    }

    public static class ttArt {
        public int idarticulo;
        public String dsarticulo;
        public String negocio;
        public String codbarrablt;
        public String codbarrauni;
        public int unidxblt;
        public float apilabilidad;
        public boolean vacio;
        public boolean numeroactivo;
        public int bltxpallet;
        public String calibre;
        public int piso;
        public boolean pesable;
        public boolean compania;
        public float pesodesde, pesohasta;
        public String peso;
        public boolean combo;
        public boolean anulado;
        public boolean frescura;
        public boolean activofijo;

    }

    public static class ttDep {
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

    public static class ttMov {
        public int nromov;
        public String tipomov;
        public String descmov;
        public int iddepo;
        public int relmov;
        public boolean puedemodificar;
        public int ranking;
        public int serie;
        public boolean moddetalle;
        public boolean eliminable;
        public String fechamov;
        public boolean numera;
        public String bultos;
        public boolean relaciona;
        public boolean relopcional;
        public String articulos;
        public String descresu;
        public boolean fefo;
        public boolean firma;
        public boolean confirma;
        public boolean confciego;
        public boolean pidprov;
        public boolean pidefle;
        public int codprov;
        public String contable;
        public String signo;
        public boolean anulado;
        public boolean vacio;
        public int idchofer;
        public int idtransporte;
        public String tipodeposito;
        public String tipoflete;
        public int diasatras;
        public int diasadelante;
        public boolean fleteacarreo;
        public boolean llenosprop;
        public boolean vaciosprop;


        public int position;
        public int rowSpan;
        public int columnSpan;
        /**
         * Static fields belong to the class, not to a row, so one value is shared by every ttMov,
         * and setting it through any row changes it for all of them.
         */
        public static boolean ordenaMasUsados = false;
        public static int currentOffset = 0;

    }

    public static class ttSeg {
        public int idmenu;
        public boolean habilitado;
        public boolean bloqedicion;
    }

    public static class ttRec {
        public int iddepo;
        public String fecrec;
        public int secuencia;
        public int canrec;
        public String usuario;
        public boolean frescura;
        public boolean vacios;
        /**
         * Package-private: ajustado, diferencia, puedeajustar, skudif and nrorecuento are visible
         * only to classes in com.caldavel.chesswms.dao, unlike the public fields around them.
         */
        boolean ajustado;
        int diferencia;
        boolean puedeajustar;
        int skudif;
        public String secactual;
        String nrorecuento;
        public String idorigen;

        /**
         * Parameter order differs from field order: skudif comes before diferencia, so swapping
         * these two int arguments still compiles and stores them crossed. No no-argument
         * constructor is declared.
         */
        public ttRec(int iddepo, String fecrec, int secuencia, int canrec, String usuario, boolean frescura, boolean vacios, boolean ajustado, boolean puedeajustar, int skudif, int diferencia, String secactual, String nrorecuento, String idorigen) {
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
            this.nrorecuento = nrorecuento;
            this.idorigen = idorigen;
        }

        @Override
        public String toString() {
            return "ttRec{" +
                    "iddepo=" + iddepo +
                    ", fecrec='" + fecrec + '\'' +
                    ", secuencia=" + secuencia +
                    ", canrec=" + canrec +
                    ", usuario='" + usuario + '\'' +
                    ", frescura=" + frescura +
                    ", vacios=" + vacios +
                    ", ajustado=" + ajustado +
                    ", puedeajustar=" + puedeajustar +
                    ", skudif=" + skudif +
                    ", diferencia=" + diferencia +
                    ", nrorecuento='" + nrorecuento + '\'' +
                    ", secactual='" + secactual + '\'' +
                    ", idorigen='" + idorigen + '\'' +
                    '}';
        }
    }

    /**
     * Row with stk, rec and dif groups, each holding pallets, bultos, unidades and peso, plus
     * selection and highlight flags that only live in memory.
     */
    public static class ttRus implements Parcelable {
        public int idArticulo;
        public boolean seleccionado;
        public boolean chk_sele;
        public String dsArticulo;
        public String fecVto;
        public int nidxblto;
        public int bltxpallet;
        public boolean pesable;
        public boolean activofijo;

        public int stkpallets;
        public int stkbultos;
        public int stkunidades;
        public double stkpeso;

        public int recpallets;
        public int recbultos;
        public int recunidades;
        public double recpeso;

        public int difpallets;
        public int difbultos;
        public int difunidades;
        public double difpeso;

        public boolean resaltado;
        public boolean frescura;
        public boolean ajustado;

        public ttRus(int idArticulo, String dsArticulo, String fecVto, int nidxblto, int bltxpallet, boolean pesable, boolean activofijo, int stkpallets, int stkbultos, int stkunidades, double stkpeso, int recpallets, int recbultos, int recunidades, double recpeso, int difpallets, int difbultos, int difunidades, double difpeso, boolean frescura) {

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

            this.frescura = frescura;
        }

        /**
         * Android looks up this static field by name to rebuild ttRus objects from a Parcel; it
         * delegates to the private Parcel constructor.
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

        private ttRus(Parcel in) {
            readFromParcel(in);
        }

        /**
         * Reads must mirror writeToParcel exactly in order and type, because Parcel values carry
         * no field names; adding a field to one method but not the other shifts every later value.
         */
        private void readFromParcel(Parcel in) {
            idArticulo = in.readInt();
            // dsArticulo is skipped in both directions, as are seleccionado, chk_sele, resaltado
            // and ajustado, so a copy rebuilt from a Parcel has them null or false.
            fecVto = in.readString();
            nidxblto = in.readInt();
            bltxpallet = in.readInt();
            // Parcel.readBoolean and writeBoolean are available only from Android API level 29.
            pesable = in.readBoolean();
            activofijo = in.readBoolean();
            stkpallets = in.readInt();
            stkbultos = in.readInt();
            stkunidades = in.readInt();
            stkpeso = in.readDouble();
            recpallets = in.readInt();
            recbultos = in.readInt();
            recunidades = in.readInt();
            recpeso = in.readDouble();
            difpallets = in.readInt();
            difbultos = in.readInt();
            difunidades = in.readInt();
            difpeso = in.readDouble();
            frescura = in.readBoolean();
        }

        @Override
        public int describeContents() {
            // 0 means the parcel carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(idArticulo);
            dest.writeString(fecVto);
            dest.writeInt(nidxblto);
            dest.writeInt(bltxpallet);
            dest.writeBoolean(pesable);
            dest.writeBoolean(activofijo);
            dest.writeInt(stkpallets);
            dest.writeInt(stkbultos);
            dest.writeInt(stkunidades);
            dest.writeDouble(stkpeso);
            dest.writeInt(recpallets);
            dest.writeInt(recbultos);
            dest.writeInt(recunidades);
            dest.writeDouble(recpeso);
            dest.writeInt(difpallets);
            dest.writeInt(difbultos);
            dest.writeInt(difunidades);
            dest.writeDouble(difpeso);
            dest.writeBoolean(frescura);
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
                    ", frescura=" + frescura +
                    '}';
        }
    }

    /**
     * Reduced Parcelable form of ttRus, keeping only the article, the expiry string and the four
     * dif values.
     */
    public static class ttRusSrv implements Parcelable {
        public int idArticulo;
        public String fecVto;

        public int difpallets;
        public int difbultos;
        public int difunidades;
        public double difpeso;

        public ttRusSrv(int idArticulo, String fecVto, int difpallets, int difbultos, int difunidades, double difpeso) {

            this.idArticulo = idArticulo;
            this.fecVto = fecVto;
            this.difpallets = difpallets;
            this.difbultos = difbultos;
            this.difunidades = difunidades;
            this.difpeso = difpeso;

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

        private ttRusSrv(Parcel in) {
            readFromParcel(in);
        }

        /**
         * Same ordering rule as ttRus: these six reads must match the six writes in writeToParcel
         * one for one.
         */
        private void readFromParcel(Parcel in) {
            idArticulo = in.readInt();
            fecVto = in.readString();
            difpallets = in.readInt();
            difbultos = in.readInt();
            difunidades = in.readInt();
            difpeso = in.readDouble();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(idArticulo);
            dest.writeString(fecVto);
            dest.writeInt(difpallets);
            dest.writeInt(difbultos);
            dest.writeInt(difunidades);
            dest.writeDouble(difpeso);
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
     * vacios is an int here, unlike the boolean vacios fields in ttArt and ttMov.
     */
    public static class ttPrm {
        public int idempresa;
        public String dsempresa;
        public boolean valorizastock;
        public boolean movarticulocia;
        public String ven;
        public String vendedor;
        public boolean realizaajuste;
        public boolean controlxaudio;
        public boolean recargaUndSueltas;
        public int recargaAgregaBulto;
        public boolean cuentaciego;
        public boolean respetaordenpicking;
        public String versionerp;
        public int minPorcentajeCapacidad;
        public int vacios;

    }

    /**
     * None of these lists is initialized, so each stays null until assigned, and callers must
     * check before iterating.
     */
    public static class dsOut {
        public List<ttPrm> ttPrm;
        public List<ttArt> ttArt;
        public List<ttTrn> ttTrn;
        public List<ttAlm> ttAlm;
        public List<ttFil> ttFil;
        public List<ttPrv> ttPrv;
        public List<ttVac> ttVac;
        public List<ttAra> ttAra;
        public List<ttChf> ttChf;
        public List<ttPersonalPicking> ttPersonalPicking;
        public List<ttMov> ttMov;
        public List<ttSeg> ttSeg;
        public List<ttDep> ttDep;
        public List<Stock> ttStk;
        public List<LoteFrescura> ttLot;
        /**
         * listattCab uses entidad.ttCab, while dsMov uses clases.TtCab, which is a different
         * imported type; listattDet and ttDet share an element type but are separate lists.
         */
        public List<ttCab> listattCab;
        public List<ttDet> listattDet;
        public List<ttDet> ttDet;
        public List<ttRec> ttRec;
        public List<ttTiposViajes> ttTiposViajes;
        public List<ttCentrosCarga> ttCentrosCarga;
        public List<TtList> ttList;
        public List<TtTotal> ttTotal;
        public List<ProveedorArticulo> ttrlarticulosproveedor;
        public List<ttPresentaciones> ttPresentaciones;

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
                    ", ttrlarticulosproveedor=" + ttrlarticulosproveedor +
                    ", ttPresentaciones=" + ttPresentaciones +
                    '}';
        }
    }

    /**
     * Pairs TtCab rows from the clases package with ttDet rows from the entidad package; both
     * lists are null until assigned.
     */
    public static class dsMov {
        public List<TtCab> ttCab;
        public List<ttDet> ttDet;
    }

    /**
     * Only ttRec has accessors; ttRus is reached through its public field.
     */
    public static class dsRec {
        public List<ttRec> ttRec;
        public List<ttRus> ttRus;

        public List<ttRec> getTtRec() {
            return ttRec;
        }

        public void setTtRec(List<ttRec> ttRec) {
            this.ttRec = ttRec;
        }

    }

    /**
     * Inner class like response, but here dsOut is a String defaulting to empty, and there are no
     * piok, piRec or pimal fields.
     */
    public class responseRecuento {
        public dsMov dsMov;
        public dsRec dsRec;
        public String dsOut = "";
        public String pcErr = "";
        public String pcOut = "";
        public String pcWrn = "";
    }
}
