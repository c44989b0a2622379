package com.rscja.barcode.symbol;

/** Maps an engine's own symbology id to this library's id. */
public interface IBarcodeSymbol {
    int getNewSymbolId(int id);
}
