/*
 * Serializable pair of latitude and longitude strings that GpsReceiver writes to app-private
 * storage.
 */
package com.caldavel.chesswms.reportes.Util;

import java.io.Serializable;

public class LocationVO implements Serializable{

    public String lat;
    public String lon;

    public LocationVO(String lat, String lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
