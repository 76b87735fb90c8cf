/*
 * Fixed paths and keys, built once when the class loads; RUTA_COMPLETA resolves to <external
 * storage>/Android/data/com.caldavel.chesswms/files/samdeposito/.
 */
package com.caldavel.chesswms.util;

import android.os.Environment;

public class Constantes {

    //CARPETA PROPIA DE LA APP EN EL ALMACENAMIENTO EXTERNO
    public static final String RUTA_COMPLETA_INTERNA = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/com.caldavel.chesswms/files/";

    //CARPETA DE TRABAJO: LOGS, BACKUPS, LISTAS SERIALIZADAS E IMAGENES
    public static final String PATH_APPDIR_BASE = RUTA_COMPLETA_INTERNA + "samdeposito";
    /**
     * Ends with a slash so callers append file names directly, as EnvioBaseDatos does for the log
     * files.
     */
    public static final String RUTA_COMPLETA = PATH_APPDIR_BASE + "/";

    //PREFIJO DE LOS BACKUPS DE LA BASE Y DE LOS LOGS
    public static final String DB_BACKUP_FILENAME = "sam_deposito";

    public static final String NOMBRE_IMG_PERFIL = "imagen_perfil.png";

    //KEY DEL EXTRA CON EL DEPOSITO ELEGIDO EN EL FILTRO DEL RECUENTO
    public static final String SELECCION_RECUENTOFILTRO_DEPOSITO = "SELECCION_RECUENTOFILTRO_DEPOSITO";
}
