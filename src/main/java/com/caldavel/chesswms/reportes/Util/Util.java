package com.caldavel.chesswms.reportes.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

    //FECHA Y HORA PARA EL ESTADO QUE SE REPORTA, yyyy-MM-dd HH:mm:ss
    public static String recuperarFechaHora(Date fecha) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(fecha);
    }
}
