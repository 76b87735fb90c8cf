/*
 * Mutable header record holding codprov, tipomov, seriemov, nromov, fecmov, fecstk, iddepo,
 * idtransporte, estado and related values, with several constructors that each fill a different
 * subset of them. One constructor parses a TtCab whose numeric values arrive as text, field by
 * field. Another copies a ttSincro.ttMov directly. clone returns a new instance with a fixed
 * subset of fields, and compareTo orders instances by fecstk so a List of them can be sorted.
 * Getters and setters wrap every data field except bultos, articulos, relmov and ttDets.
 */
package com.caldavel.chesswms.entidad;

import android.util.Log;

import com.caldavel.chesswms.clases.TtCab;
import com.caldavel.chesswms.dao.ttSincro;

import java.util.ArrayList;

public class ttCab implements Comparable<ttCab>  {


    /**
     * Log tag for the idplantilla parse failure in the TtCab constructor; as an instance field,
     * each object stores its own reference to the same canonical class name.
     */
    private final String TAG = ttCab.class.getCanonicalName();

    /**
     * Fields have package access, so same-package code can change them without the setters; int
     * fields stay 0 when a constructor does not set them.
     */
    int idcab;
    int codprov;
    String tipomov;
    int seriemov;
    int nromov;
    String fecmov;
    String fecstk;
    int iddepo;
    int idchofer;
    int idtransporte;
    String accion;
    String password;
    boolean isDeleted;
    boolean anulado;
    String usuario;
    String estado;
    String estadomovimientoant;
    int plcmq;
    int secuencia;
    int iddepodest;
    String observacion;
    boolean automatico;
    int idplantilla;
    String dsPlantilla;
    String usrplantilla;
    String detalleplanillasjornada;
    String bultos;
    String articulos;
    int relmov;



    String fecini;
    String mvtorigen;
    double netoteorcarga;
    String skussinpeso;
    String usuarioCarga;
    ArrayList<ttDet> ttDets;
    int iddepomalest;

    /**
     * Leaves every field at its default, with ints 0, booleans false and references null; clone
     * starts from this constructor.
     */
    public ttCab() {
    }

    /**
     * Parameters map by position: idDepo to iddepo, idProv to codprov, idTrans to idtransporte and
     * fechaStk to fecstk. Because several of them are ints, a swapped argument still compiles.
     * This constructor sets usuarioCarga rather than usuario.
     */
    public ttCab(int idcab, int idDepo, String tipoMov, int nSerie, int nNumero, int idProv, int idTrans, String fechaStk, String fecmov, String usuarioCarga, String fecini, boolean automatico, String mvtorigen, double netoteorcarga, String skussinpeso){
        this.idcab = idcab;
        this.iddepo = idDepo;
        this.tipomov = tipoMov;
        this.seriemov = nSerie;
        this.nromov = nNumero;
        this.codprov = idProv;
        this.idtransporte = idTrans;
        this.fecstk = fechaStk;
        this.fecmov = fecmov;
        this.usuarioCarga= usuarioCarga;
        this.fecini = fecini;
        this.automatico = automatico;
        this.mvtorigen = mvtorigen;
        this.netoteorcarga = netoteorcarga;
        this.skussinpeso = skussinpeso;
    }

    /**
     * Sets usuario and idchofer but not usuarioCarga, and takes plcmq as an int; idProv goes to
     * codprov. mvtorigen, netoteorcarga and skussinpeso stay at their defaults.
     */
    public ttCab(int idcab, String tipoMov, int nSerie, int nNumero, int idProv, int plcmq,  String observacion, int iddepo, int idtransporte, String fecmov, String fecstk, String estado, String fecini, boolean automatico, String usuario, int idchofer){
        this.idcab = idcab;
        this.tipomov = tipoMov;
        this.seriemov = nSerie;
        this.nromov = nNumero;
        this.codprov = idProv;
        this.iddepo = iddepo;
        this.idtransporte = idtransporte;
        this.fecmov = fecmov;
        this.fecstk = fecstk;
        this.estado = estado;
        this.plcmq = plcmq;
        this.observacion = observacion;
        this.idchofer = idchofer;
        this.fecini = fecini;
        this.automatico = automatico;
        this.usuario = usuario;
    }

    /**
     * idcab stays 0 and fecstk stays null. Under compareTo a null fecstk sorts before any non-null one.
     */
    public ttCab(int idDepo, String tipoMov, int nSerie, int nNumero, int idProv, int idTrans, String fecmov, int idchofer, String mvtorigen){
        this.iddepo = idDepo;
        this.tipomov = tipoMov;
        this.seriemov = nSerie;
        this.nromov = nNumero;
        this.codprov = idProv;
        this.idtransporte = idTrans;
        this.fecmov = fecmov;
        this.idchofer = idchofer;
        this.mvtorigen = mvtorigen;
    }

    /**
     * Converts a TtCab whose numeric values arrive as text. Each Integer.parseInt runs in its own
     * try, so a null or non-numeric value leaves only that field at 0 and conversion continues.
     * For example, an empty plcmq still lets secuencia and the fields after it be filled.
     */
    public ttCab (TtCab cab){
        try {



            try {
                // Example: an idcab of "42" gives 42, while "4.2" or null throws
                // NumberFormatException, which is printed and leaves idcab at 0.
                this.idcab = Integer.parseInt(cab.getIdcab());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                this.codprov = Integer.parseInt(cab.getCodprov());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            this.tipomov = cab.getTipomov();
            try {
                this.seriemov = Integer.parseInt(cab.getSeriemov());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                this.nromov = Integer.parseInt(cab.getNromov());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            this.fecmov = cab.getFecmov();
            this.fecstk = cab.getFecstk();
            try {
                this.iddepo = Integer.parseInt(cab.getIddepo());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                this.idchofer = Integer.parseInt(cab.getIdchofer());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                this.idtransporte = Integer.parseInt(cab.getIdTransporte());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            try {
                // Boolean.parseBoolean does not throw: only the text true, in any letter case,
                // gives true, and null or any other text gives false.
                this.anulado = Boolean.parseBoolean(cab.getAnulado());
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.usuario = cab.getUsuario();
            this.estado = cab.getEstado();

            try {
                this.plcmq = Integer.parseInt(cab.getPlcmq());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                this.secuencia = Integer.parseInt(cab.getSecuencia());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            this.mvtorigen = cab.getMvtorigen();
            try {
                this.iddepo = Integer.parseInt(cab.getIddepo());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                this.iddepodest = Integer.parseInt(cab.getIddepodest());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Unlike the other parses, a failure here is logged under TAG at debug level instead
            // of printing a stack trace, and idplantilla stays 0.
            try {
                this.idplantilla = Integer.parseInt(cab.getIdplantilla());
            }catch (Exception ex){
                Log.d(TAG,ex.getMessage());
            }

            try {
                this.detalleplanillasjornada = cab.getDetalleplanillasjornada();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            this.dsPlantilla = cab.getDsPlantilla();
            this.usrplantilla = cab.getUsrplantilla();
            // netoteorcarga and skussinpeso are taken as returned, with no parsing.
            this.netoteorcarga = cab.getNetoteorcarga();
            this.skussinpeso = cab.getSkussinpeso();

        }catch (Exception e){
            // A null cab throws NullPointerException at the first getter, which the
            // NumberFormatException handlers do not catch; it lands here and every field keeps its
            // default.
            e.printStackTrace();
        }

    }

    /**
     * Copies the public fields of a ttSincro.ttMov directly, with no parsing; serie maps to
     * seriemov and fechamov to fecmov. This is the only constructor that sets bultos, articulos
     * and relmov. fecstk stays null, so these objects sort first under compareTo.
     */
    public ttCab (ttSincro.ttMov mov){
        this.codprov = mov.codprov;
        this.tipomov = mov.tipomov;
        this.seriemov = mov.serie;
        this.nromov = mov.nromov;
        this.fecmov = mov.fechamov;
        this.iddepo = mov.iddepo;
        this.idtransporte = mov.idtransporte;
        this.anulado = mov.anulado;
        this.bultos = mov.bultos;
        this.articulos = mov.articulos;
        this.relmov = mov.relmov;
    }

    /**
     * Builds the copy through the no-argument constructor rather than Object.clone, so no
     * Cloneable check applies. It copies idcab, codprov, tipomov, seriemov, nromov, fecmov,
     * fecstk, iddepo, idchofer, idtransporte, anulado, usuario, estado, plcmq, secuencia,
     * mvtorigen, iddepodest, idplantilla, dsPlantilla, usrplantilla, netoteorcarga and
     * skussinpeso. Every other field, such as observacion, fecini, automatico, usuarioCarga,
     * accion, bultos or estaSeleccionado, starts at its default in the copy.
     */
    @Override
    public ttCab clone(){

        ttCab nuevo = new ttCab();

        try {

            nuevo.idcab = this.getIdcab();
            nuevo.codprov = this.getCodprov();
            nuevo.tipomov = this.getTipomov();
            nuevo.seriemov = this.getSeriemov();
            nuevo.nromov = this.getNromov();
            nuevo.fecmov = this.getFecmov();
            nuevo.fecstk = this.getFecstk();
            nuevo.iddepo = this.getIddepo();
            nuevo.idchofer = this.getIdchofer();
            nuevo.idtransporte = this.getIdtransporte();
            nuevo.anulado = this.isAnulado();

            nuevo.usuario = this.getUsuario();
            nuevo.estado = this.getEstado();
            nuevo.plcmq = this.getPlcmq();
            nuevo.secuencia = this.getSecuencia();
            nuevo.mvtorigen = this.getMvtorigen();
            nuevo.iddepo = this.getIddepo();
            nuevo.iddepodest = this.getIddepodest();
            nuevo.idplantilla = this.getIdplantilla();
            nuevo.dsPlantilla = this.getDsPlantilla();
            nuevo.usrplantilla = this.getUsrplantilla();
            nuevo.netoteorcarga = this.getNetoteorcarga();
            nuevo.skussinpeso = this.getSkussinpeso();

        }catch (Exception e){
            e.printStackTrace();
        }

        return nuevo;
    }

    /**
     * Uses String.compareTo, which orders by characters rather than by parsed date. The result is
     * chronological only when every fecstk has the same most-significant-first layout. A null
     * fecstk sorts before any non-null one, and two null values compare as equal.
     */
    @Override
    public int compareTo(ttCab comparestu) {
        //compare by fecstk
        try {
            //ascending order
            if (this.fecstk != null && comparestu.fecstk != null) {
               // Example: for fecstk values 9 and 10 the first characters compared are '9' and
               // '1', so this returns a positive number and 9 sorts after 10.
               return this.fecstk.compareTo(comparestu.fecstk);

            }
            // With this.fecstk null, the inner ternary picks 0 or -1 depending on
            // comparestu.fecstk. Otherwise comparestu.fecstk must be the null one, so the result
            // is 1.
            return this.fecstk == null ? (comparestu.fecstk == null ? 0 : -1) : 1;
        }catch (Exception e){
            // A null comparestu throws NullPointerException when its fecstk is read, which is
            // caught here, so the result is -1.
            return -1;
        }
    }

    public int getIdchofer() {
        return idchofer;
    }

    public void setIdchofer(int idchofer) {
        this.idchofer = idchofer;
    }

    public String getPassword() {
        return password;
    }

    public String getFecini() {
        return fecini;
    }

    public void setFecini(String fecini) {
        this.fecini = fecini;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    /**
     * Selection flag with its own inline accessors; no constructor sets it and clone does not copy
     * it.
     */
    boolean estaSeleccionado;

    public boolean isEstaSeleccionado() {return estaSeleccionado;}

    public void setEstaSeleccionado(boolean estaSeleccionado) {this.estaSeleccionado = estaSeleccionado;}

    /**
     * The field isDeleted and this accessor share a name; setDeleted is the matching setter.
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public int getIddepomalest() {
        return iddepomalest;
    }

    public void setIddepomalest(int iddepomalest) {
        this.iddepomalest = iddepomalest;
    }

    public String getAccion() {return accion;}

    public void setAccion(String accion) {this.accion = accion;}

    public int getSecuencia() {
        return secuencia;
    }

    public void setSecuencia(int secuencia) {
        this.secuencia = secuencia;
    }

    public boolean isAnulado() {
        return anulado;
    }

    public void setAnulado(boolean anulado) {
        this.anulado = anulado;
    }


    public String getTipomov() {
        return tipomov;
    }

    public void setTipomov(String tipomov) {
        this.tipomov = tipomov;
    }

    public String getFecstk() {
        return fecstk;
    }

    public void setFecstk(String fecstk) {
        this.fecstk = fecstk;
    }

    public int getIdcab() {
        return idcab;
    }

    public void setIdcab(int idcab) {
        this.idcab = idcab;
    }

    public int getCodprov() {
        return codprov;
    }

    public void setCodprov(int codprov) {
        this.codprov = codprov;
    }

    public int getIddepo() {
        return iddepo;
    }

    public void setIddepo(int iddepo) {
        this.iddepo = iddepo;
    }

    public int getIdtransporte() {
        return idtransporte;
    }

    public void setIdtransporte(int idtransporte) {
        this.idtransporte = idtransporte;
    }

    public int getSeriemov() {
        return seriemov;
    }

    public void setSeriemov(int seriemov) {
        this.seriemov = seriemov;
    }

    public int getNromov() {
        return nromov;
    }

    public void setNromov(int nromov) {
        this.nromov = nromov;
    }

    public String getFecmov() {
        return fecmov;
    }

    public void setFecmov(String fecmov) {
        this.fecmov = fecmov;
    }

    public int getIddepodest() {
        return iddepodest;
    }

    public void setIddepodest(int iddepodest) {
        this.iddepodest = iddepodest;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getEstadomovimientoant() {
        return estadomovimientoant;
    }

    public void setEstadomovimientoant(String estadomovimientoant) {
        this.estadomovimientoant = estadomovimientoant;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public int getPlcmq() {
        return plcmq;
    }

    public void setPlcmq(int plcmq) {
        this.plcmq = plcmq;
    }

    public boolean isAutomatico() {
        return automatico;
    }

    public void setAutomatico(boolean automatico) {
        this.automatico = automatico;
    }

    public String getMvtorigen() {
        return mvtorigen;
    }

    public void setMvtorigen(String mvtorigen) {
        this.mvtorigen = mvtorigen;
    }

    public String getUsuarioCarga() {return usuarioCarga;}

    public void setUsuarioCarga(String usuarioCarga) {this.usuarioCarga = usuarioCarga;}

    public int getIdplantilla() {
        return idplantilla;
    }

    public void setIdplantilla(int idplantilla) {
        this.idplantilla = idplantilla;
    }

    public String getDsPlantilla() {
        return dsPlantilla;
    }

    public void setDsPlantilla(String dsPlantilla) {
        this.dsPlantilla = dsPlantilla;
    }

    public String getUsrplantilla() {
        return usrplantilla;
    }

    public void setUsrplantilla(String usrplantilla) {
        this.usrplantilla = usrplantilla;
    }

    public double getNetoteorcarga() {
        return netoteorcarga;
    }

    public void setNetoteorcarga(double netoteorcarga) {
        this.netoteorcarga = netoteorcarga;
    }

    public String getSkussinpeso() {
        return skussinpeso;
    }

    public void setSkussinpeso(String skussinpeso) {
        this.skussinpeso = skussinpeso;
    }

    public String getDetalleplanillasjornada() {
        return detalleplanillasjornada;
    }

    public void setDetalleplanillasjornada(String detalleplanillasjornada) {
        this.detalleplanillasjornada = detalleplanillasjornada;
    }
}
