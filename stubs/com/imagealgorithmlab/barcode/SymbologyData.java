package com.imagealgorithmlab.barcode;

import java.nio.charset.StandardCharsets;

/** Stand-in for one result of the CoAsia engine: the bytes, symbology code and name, decode time. */
public class SymbologyData {
    private final byte[] bytes;
    private final int code;
    private final String name;
    private final int decodeTime;

    public SymbologyData(byte[] bytes, int code, String name, int decodeTime) {
        this.bytes = bytes;
        this.code = code;
        this.name = name;
        this.decodeTime = decodeTime;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getByteCount() {
        return bytes.length;
    }

    public String getData() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getDecodeTime() {
        return decodeTime;
    }
}
