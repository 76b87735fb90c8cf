// Stand-in for the Zebra SDK's com.zebra.android.printer.ZebraPrinter.
package com.zebra.android.printer;

import com.zebra.android.comm.ZebraPrinterConnectionException;

public interface ZebraPrinter {

    PrinterStatus getCurrentStatus() throws ZebraPrinterConnectionException;
}
