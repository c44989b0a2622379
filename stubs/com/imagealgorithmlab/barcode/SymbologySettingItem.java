package com.imagealgorithmlab.barcode;

/** Stand-in for one symbology switch of the CoAsia engine (value 1 on, 0 off). */
public class SymbologySettingItem {
    private final String name;
    private final int value;

    public SymbologySettingItem(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
