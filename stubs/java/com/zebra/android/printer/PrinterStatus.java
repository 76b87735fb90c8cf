// Stand-in for the Zebra SDK's com.zebra.android.printer.PrinterStatus: always ready to print.
package com.zebra.android.printer;

public class PrinterStatus {

    public boolean isReadyToPrint = true;
    public boolean isPaused = false;
    public boolean isHeadOpen = false;
    public boolean isPaperOut = false;
}
