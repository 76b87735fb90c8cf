// Stand-in for the Zebra SDK's com.zebra.android.printer.ZebraPrinterFactory: its printers report ready.
package com.zebra.android.printer;

import com.zebra.android.comm.ZebraPrinterConnection;

public class ZebraPrinterFactory {

    /**
     * Both arguments are ignored; its status never reads the connection or throws, unlike the
     * SDK's printer.
     */
    public static ZebraPrinter getInstance(PrinterLanguage language, ZebraPrinterConnection connection) {
        return () -> new PrinterStatus();
    }
}
