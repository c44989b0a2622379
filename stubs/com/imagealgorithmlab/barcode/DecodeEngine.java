package com.imagealgorithmlab.barcode;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the CoAsia decode engine's settings: its licence and which symbologies are on. */
public class DecodeEngine {
    private static final Map<String, Integer> codeTypes = new LinkedHashMap<>();
    private static String license;

    static {
        for (String name : new String[]{"QR", "DataMatrix", "PDF417", "Aztec", "Code128", "Code39", "EAN13", "UPCA"}) {
            codeTypes.put(name, 1);
        }
    }

    public static void init(Context context, String licenseKey) {
        license = licenseKey;
    }

    public static synchronized boolean setCodeTypeOnAndOff(String name, int onOff) {
        if (!codeTypes.containsKey(name)) {
            return false;
        }
        codeTypes.put(name, onOff == 0 ? 0 : 1);
        return true;
    }

    public static synchronized SymbologySettingItem[] GetCodeTypeList() {
        SymbologySettingItem[] items = new SymbologySettingItem[codeTypes.size()];
        int i = 0;
        for (Map.Entry<String, Integer> e : codeTypes.entrySet()) {
            items[i++] = new SymbologySettingItem(e.getKey(), e.getValue());
        }
        return items;
    }

    public static String getAEVersion() {
        return "stand-in";
    }

    public static String getDecodeLibVersion() {
        return "stand-in";
    }
}
