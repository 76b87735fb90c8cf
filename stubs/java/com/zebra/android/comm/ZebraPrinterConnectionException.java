// Stand-in for the Zebra SDK's com.zebra.android.comm.ZebraPrinterConnectionException.
package com.zebra.android.comm;

public class ZebraPrinterConnectionException extends Exception {

    public ZebraPrinterConnectionException(String message) {
        super(message);
    }
}
