package com.rscja.deviceapi.interfaces;

/** Told when the link to a reader comes up or goes down; device is the link's peer. */
public interface ConnectionStatusCallback<T> {
    void getStatus(ConnectionStatus status, T device);
}
