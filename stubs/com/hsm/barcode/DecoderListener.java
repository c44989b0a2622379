package com.hsm.barcode;

/** Stand-in for the Honeywell engine's listener: asked while a decode waits whether to go on. */
public interface DecoderListener {
    boolean onKeepGoingCallback();

    boolean onMultiReadCallback();
}
