package com.rscja.deviceapi.usb;

import com.rscja.deviceapi.entity.UHFTAGInfo;

/** A USB reader behind a USB-serial bridge that also runs continuous inventory. */
public abstract class UrxUsbBase extends UsbBase {

    /** Sends the frame; isClean drops what was received before. */
    public abstract int sendData(byte[] bytes, boolean isClean);

    public abstract byte[] sendAndReceive(byte[] bytes, boolean isClean);

    /** Sends the frame and returns the reply frame; null while inventory runs. */
    public abstract byte[] sendAndReceive(byte[] bytes);

    /** The next tag of the running inventory, or null. */
    public abstract UHFTAGInfo getUHFTAGInfo();

    public abstract void startInventory();

    public abstract void stopInventory();
}
