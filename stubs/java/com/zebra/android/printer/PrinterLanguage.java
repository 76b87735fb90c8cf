// Stand-in for the Zebra SDK's com.zebra.android.printer.PrinterLanguage.
package com.zebra.android.printer;

public enum PrinterLanguage {
    CPCL
}
