// Stand-in for the Zebra SDK's com.zebra.sdk.printer.discovery.DiscoveredPrinter: a bonded
// Bluetooth device, its name under "FRIENDLY_NAME" in the discovery data.
package com.zebra.sdk.printer.discovery;

import java.util.HashMap;
import java.util.Map;

public class DiscoveredPrinter {

    public final String address;
    private final Map<String, String> discoveryData = new HashMap<String, String>();

    public DiscoveredPrinter(String address, String friendlyName) {
        this.address = address;
        discoveryData.put("ADDRESS", address);
        discoveryData.put("FRIENDLY_NAME", friendlyName);
    }

    public Map<String, String> getDiscoveryDataMap() {
        return discoveryData;
    }
}
