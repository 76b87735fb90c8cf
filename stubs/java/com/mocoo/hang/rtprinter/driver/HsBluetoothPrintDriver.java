// Stand-in for the RT (Rongta) printer driver com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver:
// once connected to a device, the bytes it is sent (text and ESC/POS commands) are appended to the
// file <files dir>/<device address> of the running app.
package com.mocoo.hang.rtprinter.driver;

import android.app.ActivityThread;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HsBluetoothPrintDriver {

    private static HsBluetoothPrintDriver instance;
    private Handler handler;
    private String address;

    public static synchronized HsBluetoothPrintDriver getInstance() {
        if (instance == null) {
            instance = new HsBluetoothPrintDriver();
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void start() {
    }

    public synchronized void stop() {
        address = null;
    }

    public synchronized void connect(BluetoothDevice device) {
        address = device == null ? null : device.getAddress();
    }

    public synchronized boolean IsNoConnection() {
        return address == null;
    }

    // Bytes sent while not connected, and a length past the array's end, are dropped.
    public synchronized void BT_Write(byte[] data, int length) {
        if (address == null) {
            return;
        }
        File file = new File(ActivityThread.currentApplication().getFilesDir(), address);
        try (FileOutputStream output = new FileOutputStream(file, true)) {
            output.write(data, 0, Math.min(length, data.length));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void BT_Write(byte[] data) {
        BT_Write(data, data.length);
    }

    public void BT_Write(String text) {
        BT_Write(text.getBytes());
    }

    public void Begin() {
        BT_Write(new byte[] {0x1B, 0x40});
    }

    public void LF() {
        BT_Write(new byte[] {0x0A});
    }

    public void CR() {
        BT_Write(new byte[] {0x0D});
    }

    public void SetAlignMode(byte mode) {
        BT_Write(new byte[] {0x1B, 0x61, mode});
    }

    public void SetBold(byte bold) {
        BT_Write(new byte[] {0x1B, 0x45, bold});
    }

    public void SetFontEnlarge(byte size) {
        BT_Write(new byte[] {0x1D, 0x21, size});
    }

    public void SetLineSpacing(byte spacing) {
        BT_Write(new byte[] {0x1B, 0x33, spacing});
    }
}
