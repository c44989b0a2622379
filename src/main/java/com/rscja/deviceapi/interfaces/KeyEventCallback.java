package com.rscja.deviceapi.interfaces;

/** Told when a key of the reader is pressed. */
public interface KeyEventCallback {
    void onKeyDown(int keyCode);
}
