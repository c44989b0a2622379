package com.rscja.deviceapi.interfaces;

/**
 * The Bluetooth LE link to a reader, handed in by the caller of the BLE reader classes.
 */
public interface IBluetoothData {
    /** Sends the data and returns the reply that arrives within ms milliseconds, or null. */
    byte[] sendAndReceive(byte[] data, int ms);

    boolean send(byte[] data);

    void setOnBleDataChangeListener(OnBleDataChangeListener listener);

    int[] getMainboardVersion();

    interface OnBleDataChangeListener {
        void receive(byte[] data);
    }
}
