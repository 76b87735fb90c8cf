/*
 * Serializable bag of seller, session and connection strings that is written to and read from a
 * file as one object. Every field is a private String, null until its setter runs. The accessors
 * store and return values as given, with no trimming or checks.
 */
package com.caldavel.chesswms.reportes.Util;

import java.io.Serializable;

/**
 * Datos del vendedor que DatosVendedorReceiver guarda en datosvendedor.ser y Scheduler reporta.
 */
public class DatosVendedorVO implements Serializable {

    /**
     * No serialVersionUID is declared, so the runtime computes one from the class shape; adding,
     * removing or retyping a field makes files written before the change fail to load.
     */
    private String emp;
    private String cem;
    private String ven;
    private String suc;
    private String sup;
    /**
     * user and pass are serialized with the other fields, in the form the setters received them.
     */
    private String user;
    private String pass;
    private String dbver;
    private String paramgps;
    private String logueado;
    /**
     * servidor, servicio and puerto are kept as text; nothing here parses the port.
     */
    private String servidor;
    private String servicio;
    private String puerto;
    private String token;
    private String ciudad;
    private String provincia;
    private String pais;

    /**
     * Getters and setters below are plain field access; passing null to a setter stores null.
     */
    public String getEmp() {
        return emp;
    }

    public void setEmp(String emp) {
        this.emp = emp;
    }

    public String getCem() {
        return cem;
    }

    public void setCem(String cem) {
        this.cem = cem;
    }

    public String getVen() {
        return ven;
    }

    public void setVen(String ven) {
        this.ven = ven;
    }

    public String getSuc() {
        return suc;
    }

    public void setSuc(String suc) {
        this.suc = suc;
    }

    public String getSup() {
        return sup;
    }

    public void setSup(String sup) {
        this.sup = sup;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getDbver() {
        return dbver;
    }

    public void setDbver(String dbver) {
        this.dbver = dbver;
    }

    public String getParamgps() {
        return paramgps;
    }

    public void setParamgps(String paramgps) {
        this.paramgps = paramgps;
    }

    public String getLogueado() {
        return logueado;
    }

    public void setLogueado(String logueado) {
        this.logueado = logueado;
    }

    public String getServidor() {
        return servidor;
    }

    public void setServidor(String servidor) {
        this.servidor = servidor;
    }

    public String getServicio() {
        return servicio;
    }

    public void setServicio(String servicio) {
        this.servicio = servicio;
    }

    public String getPuerto() {
        return puerto;
    }

    public void setPuerto(String puerto) {
        this.puerto = puerto;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCiudad() {
        return ciudad;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public String getProvincia() {
        return provincia;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }
}
