// Stand-in for the Zebra SDK's com.zebra.sdk.printer.discovery.BluetoothDiscoverer: reports the
// devices Android's BluetoothAdapter has bonded, on the calling thread.
package com.zebra.sdk.printer.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.zebra.sdk.comm.ConnectionException;

public class BluetoothDiscoverer {

    public static void findPrinters(Context context, DiscoveryHandler handler) throws ConnectionException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new ConnectionException("Bluetooth not available");
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            handler.foundPrinter(new DiscoveredPrinter(device.getAddress(), device.getName()));
        }
        handler.discoveryFinished();
    }
}
