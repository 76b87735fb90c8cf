// Stand-in for the Zebra SDK's com.zebra.android.comm.BluetoothPrinterConnection: instead of a
// Bluetooth socket, the bytes written go to the file <files dir>/<MAC address> of the running app.
package com.zebra.android.comm;

import android.app.ActivityThread;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BluetoothPrinterConnection implements ZebraPrinterConnection {

    private final String macAddress;
    private FileOutputStream output;

    public BluetoothPrinterConnection(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public void open() throws ZebraPrinterConnectionException {
        try {
            File filesDir = ActivityThread.currentApplication().getFilesDir();
            output = new FileOutputStream(new File(filesDir, macAddress), true);
        } catch (IOException e) {
            throw new ZebraPrinterConnectionException(e.getMessage());
        }
    }

    @Override
    public void write(byte[] data) throws ZebraPrinterConnectionException {
        if (output == null) {
            throw new ZebraPrinterConnectionException("Connection not open");
        }
        try {
            output.write(data);
        } catch (IOException e) {
            throw new ZebraPrinterConnectionException(e.getMessage());
        }
    }

    @Override
    public void close() throws ZebraPrinterConnectionException {
        try {
            if (output != null) {
                output.close();
            }
            output = null;
        } catch (IOException e) {
            throw new ZebraPrinterConnectionException(e.getMessage());
        }
    }

    // The name of the bonded device with this address, "" when none is bonded.
    public String getFriendlyName() throws ZebraPrinterConnectionException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (device.getAddress().equalsIgnoreCase(macAddress)) {
                    return device.getName();
                }
            }
        }
        return "";
    }
}
