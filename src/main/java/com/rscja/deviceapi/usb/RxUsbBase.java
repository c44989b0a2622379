package com.rscja.deviceapi.usb;

import com.rscja.deviceapi.interfaces.KeyEventCallback;

/** A USB reader that answers each command with one frame and reports its keys. */
public abstract class RxUsbBase extends UsbBase {

    /** Sends the frame and returns the reply frame, or null; clean drops what was received before. */
    public abstract byte[] sendAndReceive(byte[] bytes, boolean clean);

    public abstract void setKeyEventCallback(KeyEventCallback keyEventCallback);
}
