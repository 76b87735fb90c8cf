/*
 * Receives a broadcast carrying seller and session values as a string array, copies them by
 * position into a DatosVendedorVO, and serializes that object to the app-private file
 * datosvendedor.ser. Scheduler later reads the same file to fill its status report. The array
 * order here and the getters used there must therefore stay in step.
 */
package com.caldavel.chesswms.reportes.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.caldavel.chesswms.reportes.Util.DatosVendedorVO;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class DatosVendedorReceiver extends BroadcastReceiver {

    private String TAG = "GpsReceiver";

    /**
     * Key of the string-array extra read in onReceive; a sender must put its array under this
     * exact name or nothing is stored.
     */
    public static final String BROADCAST_VENDEDOR="BROADCAST_VENDEDOR";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String[] datosVendedor=intent.getStringArrayExtra(DatosVendedorReceiver.BROADCAST_VENDEDOR);
            if(datosVendedor != null) {
                try {
                    if (datosVendedor.length > 8) {
                        Log.d(TAG, datosVendedor.toString());
                        DatosVendedorVO vo = new DatosVendedorVO();
                        // The index order is the contract with the sender: each position feeds one
                        // setter, and Scheduler reads the values back through the matching
                        // getters.
                        vo.setEmp(datosVendedor[0]);
                        vo.setCem(datosVendedor[1]);
                        vo.setVen(datosVendedor[2]);
                        vo.setSuc(datosVendedor[3]);
                        vo.setSup(datosVendedor[4]);
                        vo.setUser(datosVendedor[5]);
                        vo.setPass(datosVendedor[6]);
                        vo.setDbver(datosVendedor[7]);
                        vo.setParamgps(datosVendedor[8]);
                        vo.setLogueado(datosVendedor[9]);
                        vo.setServidor(datosVendedor[10]);
                        vo.setServicio(datosVendedor[11]);
                        vo.setPuerto(datosVendedor[12]);
                        vo.setToken(datosVendedor[13]);

                        // City, province and country are optional. They are stored only when the
                        // array has at least 17 entries; otherwise they keep whatever
                        // DatosVendedorVO holds by default.
                        if(datosVendedor.length > 16){
                            vo.setCiudad(datosVendedor[14]);
                            vo.setProvincia(datosVendedor[15]);
                            vo.setPais(datosVendedor[16]);
                        }

                        // Mode 0 is Context.MODE_PRIVATE, so each broadcast replaces the previous
                        // file instead of appending to it.
                        FileOutputStream fileOut = context.openFileOutput("datosvendedor.ser",0);
                        ObjectOutputStream obj = new ObjectOutputStream(fileOut);
                        obj.writeObject(vo);
                        obj.close();
                        fileOut.close();
                    }
                } catch (Exception e) {
                    // Any failure is printed and swallowed, and the sender of the broadcast gets
                    // no error back.
                    e.printStackTrace();
                }
            }
        }
    }
}
