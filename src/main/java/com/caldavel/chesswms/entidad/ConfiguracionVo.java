/*
 * Mutable holder of connection text; the port stays a String and nothing here parses or checks any
 * value. Fields are package-private, so code in this package can skip the accessors.
 */
package com.caldavel.chesswms.entidad;

/**
 * Datos de conexion que edita el widget LinearConfiguracion.
 */
public class ConfiguracionVo {

    String servidor;
    String puerto;
    String servicio;
    String mensaje;
    String error;

    public String getServidor() {
        return servidor;
    }

    public void setServidor(String servidor) {
        this.servidor = servidor;
    }

    public String getPuerto() {
        return puerto;
    }

    public void setPuerto(String puerto) {
        this.puerto = puerto;
    }

    public void setServicio(String servicio) {
        this.servicio = servicio;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setError(String error) {
        this.error = error;
    }
}
