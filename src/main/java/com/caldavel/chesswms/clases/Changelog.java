/*
 * Plain record of one changelog entry with public fields and no behavior of its own.
 */
package com.caldavel.chesswms.clases;

public class Changelog {
    public String version_name;
    public String version_codigo;
    public boolean esSeparadorVersion;
    public int user;
    public String titulo;
    public String descripcion;
    public String link;
    public String tipo;
    public int it;
    public String fecha;
    public boolean relevante;

    @Override
    public String toString() {
        // The text starts at user and runs through relevante, so version_name, version_codigo and
        // esSeparadorVersion never appear in it.
        return "Changelog{" +
                "user=" + user +
                ", titulo='" + titulo + '\'' +
                ", descripcion='" + descripcion + '\'' +
                ", link='" + link + '\'' +
                ", tipo='" + tipo + '\'' +
                ", it=" + it +
                ", fecha=" + fecha +
                ", relevante=" + relevante +
                '}';
    }
}
