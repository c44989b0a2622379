/*
 * One shared instance fills a sparse array mapping symbology ids to display names when the class
 * loads, and getBarcodeName looks a name up in it. The table is fixed, and ids it lacks, such as 8
 * or 12, have no name.
 */
package com.rscja.barcode;

import android.util.SparseArray;

/** The names of this library's symbology ids. */
public class BarcodeSymbolUtility {
    private static final BarcodeSymbolUtility single = new BarcodeSymbolUtility();
    private final SparseArray<String> names = new SparseArray<>();

    private BarcodeSymbolUtility() {
        names.put(1, "Aztec");
        names.put(2, "Baiduma");
        names.put(3, "Code39");
        names.put(4, "Interleaved 2 of 5");
        names.put(5, "Code 128");
        names.put(6, "UPC-E1");
        names.put(7, "BOOKLAND EAN");
        names.put(9, "GM");
        names.put(10, "RSS Limited");
        names.put(11, "RSS Expanded");
        names.put(13, "UPC/EAN/JAN");
        names.put(23, "Rectangular Entropy Code");
        names.put(25, "QR");
        names.put(27, "CODABAR");
        names.put(31, "MicroQR");
        names.put(36, "TLC39");
        names.put(38, "Product Code");
        names.put(43, "DataMatrix");
        names.put(45, "ITF");
        names.put(51, "MSI");
    }

    public static BarcodeSymbolUtility getInstance() {
        return single;
    }

    /** The name of the id, or "" for an id it does not know. */
    public String getBarcodeName(int symbology) {
        // For example, 25 gives "QR", while 8, which the table lacks, gives the empty default; so
        // does the -1 that BarcodeEntity starts with.
        return names.get(symbology, "");
    }
}
