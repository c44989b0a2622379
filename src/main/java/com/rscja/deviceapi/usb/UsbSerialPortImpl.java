package com.rscja.deviceapi.usb;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

/**
 * The USB-serial bridge (CP210x) in front of the reader's UART: enables it and sets 115200 baud,
 * 8 data bits, no parity, 1 stop bit.
 */
public class UsbSerialPortImpl {
    private static final int REQTYPE_HOST_TO_INTERFACE = 0x41;
    private static final int IFC_ENABLE = 0x00;
    private static final int SET_LINE_CTL = 0x03;
    private static final int SET_BAUDRATE = 0x1E;
    private static final int BAUD_RATE = 115200;
    private static final int TIMEOUT = 500;

    private final UsbDeviceConnection connection;

    public UsbSerialPortImpl(UsbDeviceConnection connection) {
        this.connection = connection;
    }

    public void setParameters() throws IOException {
        if (connection == null) {
            throw new IOException("no USB connection");
        }
        control(IFC_ENABLE, 0x0001, null);
        byte[] baud = {(byte) BAUD_RATE, (byte) (BAUD_RATE >> 8), (byte) (BAUD_RATE >> 16), (byte) (BAUD_RATE >> 24)};
        control(SET_BAUDRATE, 0, baud);
        control(SET_LINE_CTL, 0x0800, null);
    }

    private void control(int request, int value, byte[] data) throws IOException {
        int result = connection.controlTransfer(REQTYPE_HOST_TO_INTERFACE, request, value, 0, data,
                data == null ? 0 : data.length, TIMEOUT);
        if (result < 0) {
            throw new IOException("USB control request " + request + " failed: " + result);
        }
    }
}
