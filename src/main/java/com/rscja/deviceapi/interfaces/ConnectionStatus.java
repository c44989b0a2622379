package com.rscja.deviceapi.interfaces;

/** Whether a reader's link (Bluetooth, USB, network) is up. */
public enum ConnectionStatus {
    CONNECTED, DISCONNECTED
}
