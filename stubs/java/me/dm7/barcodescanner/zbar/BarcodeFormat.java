// Stand-in for me.dm7.barcodescanner.zbar.BarcodeFormat (ZBar barcode scanner library).
package me.dm7.barcodescanner.zbar;

public class BarcodeFormat {

    private final int id;
    private final String name;

    public BarcodeFormat(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
