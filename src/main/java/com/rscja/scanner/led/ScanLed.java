package com.rscja.scanner.led;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The scan LED of a device: on, off, and a short blink when a barcode is read. */
public abstract class ScanLed {
    private static final long BLINK_MS = 100;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract void on();

    public abstract void off();

    public void init(Context context) {
        off();
    }

    public void free() {
        handler.removeCallbacksAndMessages(null);
        off();
    }

    public void blink() {
        on();
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::off, BLINK_MS);
    }
}
