/*
 * Declares how an Articulo is looked up from an identifier and an operator type, with the
 * DatabaseManager handed in by the caller.
 */
package com.caldavel.chesswms.clases;

import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.persistencia.DatabaseManager;

public interface Busqueda {

    /**
     * Implementations get their storage only through the persistencia argument.
     */
    public Articulo buscarArticulo(String IdArticulo,int tipoOperador, DatabaseManager persistencia);

}
