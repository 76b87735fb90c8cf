/*
 * Stores the latest position received by broadcast. It takes latitude and longitude from a
 * string-array extra and serializes them as a LocationVO into the app-private file
 * locationSupervisor.ser, replacing any earlier copy.
 */
package com.caldavel.chesswms.reportes.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldavel.chesswms.reportes.Util.LocationVO;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class GpsReceiver extends BroadcastReceiver {

    private String TAG = "GpsReceiver";

    public final static String BROADCAST_REFRESCA_POS = "BROADCAST_REFRESCA_POS";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String[] locationData=intent.getStringArrayExtra(BROADCAST_REFRESCA_POS);
            if(locationData != null) {
                try {
                    if (locationData.length > 2) {
                        // Index 0 is skipped. Latitude comes from index 1 and longitude from index
                        // 2, which is why at least three entries are required.
                        LocationVO vo = new LocationVO(locationData[1], locationData[2]);
                        FileOutputStream fileOut = context.openFileOutput("locationSupervisor.ser", 0);
                        ObjectOutputStream obj = new ObjectOutputStream(fileOut);
                        obj.writeObject(vo);
                        obj.close();
                        fileOut.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
