/*
 * Lazily created singleton that maps scanner symbology identifiers to integer symbol types.
 * getNewSymbolId passes an id through unchanged, and getSymbolIdByAIM looks up a three-character
 * AIM-style prefix and returns the matching type code, or -1 when it has none.
 */
package com.rscja.barcode.symbol;

public class DlBarcodeSymbol implements IBarcodeSymbol{
    private String TAG = "DlBarcodeSymbol";
    private DlBarcodeSymbol() {}

    /**
     * Holds the one shared instance; it stays null until the first getInstance call.
     */
    private static DlBarcodeSymbol single = null;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test under the class lock keeps two racing first callers from each building an
     * instance.
     */
    public static DlBarcodeSymbol getInstance() {
        if (single == null) {
            synchronized (DlBarcodeSymbol.class) {
                if (single == null) {
                    single = new DlBarcodeSymbol();
                }
            }
        }
        return single;
    }

    /**
     * Returns the id unchanged, so 7 gives 7.
     */
    @Override
    public int getNewSymbolId(int Id) {
        return Id;
    }

    /**
     * Matching is exact and case-sensitive, so "]Qm" returns 25 but "]qm" returns -1. Any unlisted
     * prefix keeps -1, and so do the "]S0", "]K0" and "]P0" cases, which break without assigning.
     * A null argument throws NullPointerException, as any switch on a null String does.
     */
    public int getSymbolIdByAIM(String symbolAim){
        // -1 is the not-recognised result returned for every prefix that no case assigns.
        int symbolType = -1;
        switch (symbolAim) {
            case "]Fm": //aztec
                symbolType = 1;
                break;
            case "]Hm": //Baiduma
                symbolType = 2;
                break;
            case "]Im": //ITF
                symbolType = 45;
                break;
            case "]Mm": //Rectangular Entropy Code
                symbolType = 23;
                break;
            case "]Um": //GM
                symbolType = 9;
                break;
            case "]Lm": //RSS Expanded
                symbolType = 11;
                break;
            case "]dm": //DataMatrix
                symbolType = 43;
                break;
            case "]Qm": //QR
                symbolType = 25;
                break;
            case "]em": //MicroQR
                symbolType = 31;
                break;
            /************一维码**************/
            case "]S0": //三星码
                break;
            case "]L0": //RSS Omnirectional RSS Limited
                symbolType = 10;
                break;
            case "]K0": //Code 93

                break;
            case "]G0":
                symbolType = 4;
                break;
            case "]P0": //ChannelCode

                break;
            case "]E0": //UPC/EAN/JAN
                symbolType = 13;
                break;
            case "]E3": //BOOKLAND EAN
                symbolType = 7;
                break;
            case "]E4": //UPC-E1
                symbolType = 6;
                break;
            case "]C2": //Code 128
                symbolType = 5;
                break;
            case "]X0": //CODABAR
                symbolType = 27;
                break;
            case "]C0": //Code39
                symbolType = 3;
                break;
            case "]Am": //Interleaved 2 of 5
                symbolType = 4;
                break;
            case "]C1": //C1 code
                symbolType = 31;
                break;
            case "]e0": //productcode
                symbolType = 38;
                break;
            case "]Q1": //MSI cmn6
                symbolType = 51;
                break;
            case "]T0": //tlc39
                symbolType = 36;
                break;
            default:
                break;
        }
        return symbolType;
    }
}
