// Stand-in for me.dm7.barcodescanner.zbar.Result (ZBar barcode scanner library).
package me.dm7.barcodescanner.zbar;

/**
 * The library builds Result empty and fills it through setContents and setBarcodeFormat; this stub
 * takes both values in its constructor and has no setters.
 */
public class Result {

    private final String contents;
    private final BarcodeFormat barcodeFormat;

    public Result(String contents, BarcodeFormat barcodeFormat) {
        this.contents = contents;
        this.barcodeFormat = barcodeFormat;
    }

    public String getContents() {
        return contents;
    }

    public BarcodeFormat getBarcodeFormat() {
        return barcodeFormat;
    }
}
