// Stand-in for the Zebra SDK's com.zebra.android.printer.ZebraPrinterLanguageUnknownException.
package com.zebra.android.printer;

public class ZebraPrinterLanguageUnknownException extends Exception {

    public ZebraPrinterLanguageUnknownException(String message) {
        super(message);
    }
}
