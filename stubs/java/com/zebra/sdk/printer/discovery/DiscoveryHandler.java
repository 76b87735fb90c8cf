// Stand-in for the Zebra SDK's com.zebra.sdk.printer.discovery.DiscoveryHandler.
package com.zebra.sdk.printer.discovery;

public interface DiscoveryHandler {

    void foundPrinter(DiscoveredPrinter printer);

    void discoveryFinished();

    void discoveryError(String message);
}
