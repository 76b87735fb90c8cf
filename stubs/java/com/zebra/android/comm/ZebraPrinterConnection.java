// Stand-in for the Zebra SDK's com.zebra.android.comm.ZebraPrinterConnection.
package com.zebra.android.comm;

/**
 * The Zebra SDK interface also declares read and isConnected; this stub keeps only open, write and
 * close.
 */
public interface ZebraPrinterConnection {

    void open() throws ZebraPrinterConnectionException;

    void write(byte[] data) throws ZebraPrinterConnectionException;

    void close() throws ZebraPrinterConnectionException;
}
